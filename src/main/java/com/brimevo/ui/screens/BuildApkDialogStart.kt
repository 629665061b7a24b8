/*
 * Shows a modal dialog that builds an APK for a web app. Its remembered states (the build flag, a
 * percentage and a status line) are shared between the dialog and BuildApkDialogStart. Pressing
 * the confirm button sets the build flag, then launches buildApkDialogBuild on the caller's scope
 * with the progress states. While the flag is true, the dialog draws the bar and status text,
 * disables both buttons and ignores dismiss requests.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.brimevo.core.apkbuilder.ApkBuilder
import com.brimevo.data.model.WebApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Confirm-button handler that holds every state and dependency the build call needs, so the dialog
 * can pass it directly as onClick.
 */
private class BuildApkDialogStart(
    private val scope: CoroutineScope,
    private val isBuilding: MutableState<Boolean>,
    private val apkBuilder: ApkBuilder,
    private val webApp: WebApp,
    private val onResult: (String) -> Unit,
    private val progress: MutableState<Int>,
    private val progressText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The flag is set before launching, so the dialog at once switches to its building layout
        // and stops accepting dismissal.
        setBuildApkDialogBuilding(isBuilding, true)
        scope.launch {
            buildApkDialogBuild(apkBuilder, webApp, onResult, progress, progressText)
        }
    }
}

internal fun setBuildApkDialogBuilding(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** Builds [webApp] into an APK on [scope], with its progress; [onResult] gets the outcome's message. */
@Composable
internal fun BuildApkDialog(webApp: WebApp, scope: CoroutineScope, onDismiss: () -> Unit, onResult: (String) -> Unit) {
    val context = LocalContext.current
    // Remembered, so recomposition keeps the same builder instead of creating a new one.
    val apkBuilder = remember { ApkBuilder(context) }
    val isBuilding = remember { mutableStateOf(false) }
    val progress = remember { mutableStateOf(0) }
    val progressText = remember { mutableStateOf("") }
    // A tap outside or the back gesture closes the dialog only when no build is running.
    AlertDialog(
        onDismissRequest = { if (!isBuilding.value) onDismiss() },
        title = { Text(Strings.buildApk) },
        text = {
            Column {
                Text(webApp.name)
                if (isBuilding.value) {
                    // progress holds a whole percentage and is scaled for the indicator, e.g. 45
                    // becomes 0.45f.
                    LinearProgressIndicator(progress = { progress.value / 100f }, modifier = Modifier.fillMaxWidth())
                    Text(progressText.value)
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = BuildApkDialogStart(scope, isBuilding, apkBuilder, webApp, onResult, progress, progressText),
                enabled = !isBuilding.value,
            ) { Text("开始构建") }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !isBuilding.value) { Text("取消") } },
    )
}
