/*
 * Runs an APK build for one web app and reports its progress and outcome through callbacks. The
 * internal entry point turns two Compose states into setters, so each progress update from the
 * builder writes straight into the dialog's state and recomposes it.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.apkbuilder.ApkBuilder
import com.brimevo.core.apkbuilder.BuildResult
import com.brimevo.data.model.WebApp

/**
 * APK 构建执行器
 */
private class ApkBuildRunner(
    private val apkBuilder: ApkBuilder,
    private val webApp: WebApp,
    private val onProgressChange: (Int) -> Unit,
    private val onProgressTextChange: (String) -> Unit,
    private val onResult: (String) -> Unit
) {
    
    suspend fun execute() {
        val result = apkBuilder.buildApk(
            webApp,
            { progress, status ->
                onProgressChange(progress)
                // Progress and status arrive together in one callback, so the number is written
                // before the text on every update.
                onProgressTextChange(status)
            }
        )
        
        when (result) {
            is BuildResult.Success -> {
                // Installation is started only on success, and onResult receives a message in both
                // branches.
                apkBuilder.installApk(result.apkFile)
                onResult("APK 构建成功，正在启动安装...")
            }
            is BuildResult.Error -> {
                onResult("构建失败: ${result.message}")
            }
        }
    }
}

/** Runs the build of [webApp], showing its progress and status in the dialog's states. */
internal suspend fun buildApkDialogBuild(
    apkBuilder: ApkBuilder,
    webApp: WebApp,
    onResult: (String) -> Unit,
    progress: MutableState<Int>,
    progressText: MutableState<String>,
) = ApkBuildRunner(apkBuilder, webApp, { progress.value = it }, { progressText.value = it }, onResult).execute()
