/*
 * Draws the basic-info section of the modify page: an icon picker that offers the gallery or a
 * built-in library, a button to drop a chosen icon, and a name field. It owns no state. It writes
 * into the MutableState holders passed in by the modify page, which reads them later to build the
 * modify config. A gallery pick arrives through the launcher whose result callback the caller
 * defines, while a library pick is written directly here.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.ui.components.IconPickerWithLibrary

/**
 * 基本信息卡片内容：图标选择（相册 / 图标库）与应用名称输入。
 */
class AppModifyBasicInfoContent(
    private val newIconUri: MutableState<Uri?>,
    private val newIconPath: MutableState<String?>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val newAppName: MutableState<String>
) {

    /**
     * Receives the card's ColumnScope but lays out its own padded Column inside it. Each remember
     * keeps one lambda instance across recompositions, and each lambda captures the fixed
     * constructor states.
     */
    @Composable
    operator fun invoke(column: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "基本信息",
                style = MaterialTheme.typography.titleMedium
            )

            IconPickerWithLibrary(
                selectedIconUri = newIconUri.value,
                selectedIconPath = newIconPath.value,
                onPickFromGallery = { imagePickerLauncher.launch("image/*") },
                onSelectFromLibrary = remember {
                    { path: String ->
                        newIconPath.value = path
                        // Clearing the URI keeps the two icon sources exclusive. The config
                        // builder prefers a URI over a path, so a leftover URI would hide the
                        // library choice.
                        newIconUri.value = null
                    }
                },
            )

            // 已选择自定义图标时提供清除按钮
            if (newIconUri.value != null || newIconPath.value != null) {
                TextButton(
                    onClick = remember {
                        {
                            // Resetting both means the built config carries a null icon path.
                            newIconUri.value = null
                            newIconPath.value = null
                        }
                    },
                    contentPadding = PaddingValues(0.dp),
                    content = { Text("清除自定义图标") }
                )
            }

            // Text is stored untrimmed. The config builder trims it and uses the original name if
            // nothing is left.
            OutlinedTextField(
                value = newAppName.value,
                onValueChange = remember { { name: String -> newAppName.value = name } },
                label = { Text("应用名称") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
