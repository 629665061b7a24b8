/*
 * Renders the app-info form as a composable lambda over ColumnScope, so an instance can be passed
 * wherever a card body of that type is expected. All data lives in the MutableState holders passed
 * in. The name field reads through appNameOf and writes through onAppNameChange. The icon picker
 * reads both URI and path, takes gallery picks through onPickIcon with the launcher and library
 * picks through onIconSelected. Clearing resets both path and URI, so no stale value of either
 * stays selected.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.ui.components.IconPickerWithLibrary

// 应用信息卡片内容（图标 + 名称输入）

// 应用基本信息表单：图标选择 + 名称输入
internal class AppInfoCardContent(
    private val appNameState: MutableState<String>,
    private val appIconState: MutableState<Uri?>,
    private val appIconPathState: MutableState<String?>,
    private val iconPickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) : @Composable (ColumnScope) -> Unit {
    /**
     * The scope argument is not used; the padded inner Column sets the layout itself.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Both remember blocks have no keys, so their lambdas keep the state holders seen on first
        // composition, and new holders passed later are not picked up there.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Card title
            Text(
                text = "应用信息",
                style = MaterialTheme.typography.titleMedium
            )

            Spacer(modifier = Modifier.height(12.dp))

            // App name input
            OutlinedTextField(
                value = appNameOf(appNameState),
                onValueChange = remember { onAppNameChange(appNameState) },
                label = { Text("应用名称") },
                placeholder = { Text("请输入应用名称") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Icon picker
            IconPickerWithLibrary(
                selectedIconUri = appIconOf(appIconState),
                selectedIconPath = appIconPathOf(appIconPathState),
                onPickFromGallery = onPickIcon(iconPickerLauncher),
                onSelectFromLibrary = remember { onIconSelected(appIconPathState, appIconState) },
                onClearIcon = { appIconPathState.value = null; appIconState.value = null }
            )
        }
    }
}
