/*
 * Turns the modify screen's form state into a request to create a shortcut for one installed app.
 * Invoking the action raises the processing flag, then launches a coroutine on the given scope.
 * That coroutine builds a config from the current state holders, makes a progress callback tied to
 * progress and progressText, and passes both to the cloner's createModifiedShortcut. The returned
 * result, or an Error built from a thrown exception, goes to onResult.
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
 * Holds the target app and every editable option as Compose state holders rather than plain
 * values, so one instance can be invoked again and each call uses whatever the form holds at that
 * moment.
 */
internal class CreateShortcutAction(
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
    operator fun invoke() {
        // Set on the calling thread before launch, so the busy state is visible at once, even
        // before the coroutine is scheduled.
        isProcessing.value = true
        scope.launch {
            try {
                // Only the state holders are passed, so their values are read here inside the
                // coroutine, not at the moment invoke was called.
                val config = buildAppModifyConfig(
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
                    bgmConfig = bgmConfig
                )
                // Built fresh on each invoke from this action's scope and the two progress
                // holders, so every run reports into the same fields.
                val progressCallback = shortcutProgressCallback(
                    scope = scope,
                    progress = progress,
                    progressText = progressText
                )
                onResult(cloner.createModifiedShortcut(config, progressCallback))
            } catch (e: Exception) {
                // Catches exceptions from building the config as well as from the cloner. When the
                // exception has no message a fixed fallback text is used, so onResult still
                // receives an Error.
                onResult(AppModifyResult.Error(e.message ?: "创建快捷方式失败"))
            }
        }
    }
}
