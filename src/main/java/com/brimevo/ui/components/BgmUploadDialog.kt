package com.brimevo.ui.components

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brimevo.data.model.BgmItem

/**
 * 上传音乐：pick an audio file and, if wanted, a cover, name the track (blank becomes 未命名); 上传
 * saves them into app storage and hands the new track to onUploaded.
 */
@Composable
fun BgmUploadDialog(onDismiss: () -> Unit, onUploaded: (BgmItem) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val bgmUri = remember { mutableStateOf<Uri?>(null) }
    val coverUri = remember { mutableStateOf<Uri?>(null) }
    val bgmName = remember { mutableStateOf("") }
    val isUploading = remember { mutableStateOf(false) }
    val audioPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) bgmUri.value = uri }
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) coverUri.value = uri }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("上传音乐") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = bgmName.value,
                    onValueChange = BgmNameUpdater(bgmName),
                    label = { Text("音乐名称") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedButton(onClick = { audioPicker.launch("audio/*") }, modifier = Modifier.weight(1f)) {
                        with(UploadBgmFileLabel(bgmUri)) { Content() }
                    }
                    if (bgmUri.value != null) {
                        IconButton(onClick = ClearBgmAction(bgmUri)) { Icon(Icons.Default.Clear, "清除音乐") }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedButton(onClick = { coverPicker.launch("image/*") }, modifier = Modifier.weight(1f)) {
                        with(UploadCoverLabel(coverUri)) { Content() }
                    }
                    if (coverUri.value != null) {
                        IconButton(onClick = ClearCoverAction(coverUri)) { Icon(Icons.Default.Clear, "清除封面") }
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = UploadBgmClick(scope, bgmUri, bgmName, isUploading, onUploaded, context, coverUri),
                enabled = bgmUri.value != null && !isUploading.value
            ) {
                with(UploadButtonContent(isUploading)) { Content() }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}
