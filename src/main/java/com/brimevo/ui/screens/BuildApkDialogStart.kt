package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.apkbuilder.ApkBuilder
import com.brimevo.data.model.WebApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler for starting an APK build; the build itself runs in a coroutine on the supplied
 * scope, so invoke returns immediately.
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
        // Set the building flag before launching, so the UI switches state on this same call
        // rather than after the coroutine starts.
        setBuildApkDialogBuilding(isBuilding, true)
        scope.launch {
            buildApkDialogBuild(apkBuilder, webApp, onResult, progress, progressText)
        }
    }
}
