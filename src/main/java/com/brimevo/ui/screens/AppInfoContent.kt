package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.ui.components.IconPickerWithLibrary

/**
 * Edits the app's name and icon in place through the caller's state holders, so changes are
 * visible to whoever owns them. The icon comes from either a content Uri (local pick) or a library
 * path.
 */
@Composable
fun ColumnScope.AppInfoContent(
    appName: MutableState<String>,
    appIcon: MutableState<Uri?>,
    appIconPath: MutableState<String?>,
    iconPickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text("应用信息", style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(12.dp))
        // Single line keeps newlines out of the name; an empty name is accepted here unchecked.
        OutlinedTextField(
            value = appName.value,
            onValueChange = { appName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("应用名称") },
            placeholder = { Text("输入应用名称") },
            singleLine = true
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Picking from the library clears appIcon so the path is the only icon source. A local
        // pick only launches the picker; the caller's launcher result must set appIcon.
        IconPickerWithLibrary(
            selectedIconUri = appIcon.value,
            selectedIconPath = appIconPath.value,
            onPickFromGallery = { iconPickerLauncher.launch("image/*") },
            onSelectFromLibrary = { 
                appIconPath.value = it
                appIcon.value = null
            }
        )
    }
}
