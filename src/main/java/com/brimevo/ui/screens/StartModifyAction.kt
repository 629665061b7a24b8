/*
 * Starts the main modify flow for one installed app. Invoking the action raises the processing
 * flag and launches a coroutine that forwards the app, every form state holder, the cloner and the
 * progress holders to cloneAppAndReport. It takes the same inputs as CreateShortcutAction but
 * builds no config itself, so config assembly, progress reporting and error handling are all done
 * by that shared function.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.brimevo.core.appmodifier.AppCloner
import com.brimevo.core.appmodifier.AppModifyResult
import com.brimevo.core.appmodifier.InstalledAppInfo
import com.brimevo.data.model.BgmConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each field is a live state holder, not a snapshot, so cloneAppAndReport sees the values present
 * when the coroutine runs, including edits made after this object was built.
 */
internal class StartModifyAction(
    private val scope: CoroutineScope,
    private val isProcessing: MutableState<Boolean>,
    private val cloner: AppCloner,
    private val onResult: (AppModifyResult) -> Unit,
    private val app: InstalledAppInfo,
    private val newAppName: MutableState<String>,
    private val newIconPath: MutableState<String?>,
    private val newIconUri: MutableState<Uri?>,
    private val splashEnabled: MutableState<Boolean>,
    private val splashPath: MutableState<String?>,
    private val splashType: MutableState<String?>,
    private val splashDuration: MutableIntState,
    private val splashClickToSkip: MutableState<Boolean>,
    private val splashVideoStartMs: MutableLongState,
    private val splashVideoEndMs: MutableLongState,
    private val splashLandscape: MutableState<Boolean>,
    private val splashFillScreen: MutableState<Boolean>,
    private val splashEnableAudio: MutableState<Boolean>,
    private val activationEnabled: MutableState<Boolean>,
    private val activationCodes: MutableState<List<String>>,
    private val announcementEnabled: MutableState<Boolean>,
    private val announcementTitle: MutableState<String>,
    private val announcementContent: MutableState<String>,
    private val announcementLink: MutableState<String>,
    private val bgmEnabled: MutableState<Boolean>,
    private val bgmConfig: MutableState<BgmConfig?>,
    private val progress: MutableState<Int>,
    private val progressText: MutableState<String>
) {
    /**
     * Returns as soon as the coroutine is launched and hands the caller no job, so the outcome is
     * reported only through the onResult passed down to cloneAppAndReport.
     */
    operator fun invoke() {
        // Raised before launch so the UI can show the busy state immediately.
        isProcessing.value = true
        // The same scope both runs this call and is handed to cloneAppAndReport along with the
        // progress holders.
        scope.launch {
            // Progress, errors and the result are all left to cloneAppAndReport; this class adds no
            // try/catch of its own.
            cloneAppAndReport(
                appCloner = cloner,
                onResult = onResult,
                app = app,
                newAppName = newAppName,
                newIconPath = newIconPath,
                newIconUri = newIconUri,
                splashEnabled = splashEnabled,
                splashPath = splashPath,
                splashType = splashType,
                splashDuration = splashDuration,
                splashClickToSkip = splashClickToSkip,
                splashVideoStartMs = splashVideoStartMs,
                splashVideoEndMs = splashVideoEndMs,
                splashLandscape = splashLandscape,
                splashFillScreen = splashFillScreen,
                splashEnableAudio = splashEnableAudio,
                activationEnabled = activationEnabled,
                activationCodes = activationCodes,
                announcementEnabled = announcementEnabled,
                announcementTitle = announcementTitle,
                announcementContent = announcementContent,
                announcementLink = announcementLink,
                bgmEnabled = bgmEnabled,
                bgmConfig = bgmConfig,
                scope = scope,
                progress = progress,
                progressText = progressText
            )
        }
    }
}
