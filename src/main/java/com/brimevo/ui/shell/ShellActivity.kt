/*
 * Launches a running app from the ShellConfig carried by the launching intent, and closes at once
 * when the intent has none. The activity's inherited state feeds WebView callbacks that are
 * wrapped so a finished page also ends a pull refresh. The composition then checks activation
 * once, before deciding on the announcement. ShellScreen receives the config, the callbacks and
 * two lambdas. Those lambdas route code checks and announcement records through the application's
 * managers.
 */
package com.brimevo.ui.shell

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import com.brimevo.BrimeVoApplication
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.ui.theme.BrimeVoTheme

/**
 * A built app, or a shortcut, running from its ShellConfig (see ShellConfig.read); finishes when it
 * has none. Its activation and announcement are kept under app id -1.
 */
class ShellActivity : AppRunnerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `return finish()` ends the activity and leaves onCreate, so nothing below runs without a
        // config; super.onCreate has already run by then.
        val config = ShellConfig.read(this, intent) ?: return finish()
        val app = BrimeVoApplication.instance
        // Every holder comes from the inherited state, so the callbacks write into the same values
        // ShellScreen reads for title, url, progress, error and back/forward.
        val shellCallbacks = ShellScreenWebViewCallbacks(
            state.isLoading, state.currentUrl, state.webViewRef, config, state.canGoBack, state.canGoForward,
            state.loadProgress, state.pageTitle, state.errorMessage, this, ::showCustomView, ::hideCustomView, ::chooseFile
        )
        // A pull's refresh ends when the page finishes, as in the preview.
        val callbacks = object : WebViewCallbacks by shellCallbacks {
            // The shared callback runs first and only then is isRefreshing cleared; every other
            // callback passes straight through the `by` delegation.
            override fun onPageFinished(url: String?) = shellCallbacks.onPageFinished(url).also { state.isRefreshing.value = false }
        }
        setContent {
            BrimeVoTheme(app.themeManager) {
                // Keyed on Unit, so the check runs once when the content enters the composition,
                // not on each recomposition.
                LaunchedEffect(Unit) {
                    // On a failed check only the dialog is raised: isActivated stays false, so no
                    // page is drawn. Both isActivated and the announcement flag are then left to
                    // checkShellActivation, which receives both.
                    if (config.activationRequired && !app.activationManager.checkActivation(-1L, config.activationCodes)) {
                        state.showActivationDialog.value = true
                        return@LaunchedEffect
                    }
                    state.isActivated.value = true
                    // The announcement needs all three: enabled, a non-empty title, and the
                    // manager saying it is due for this id.
                    state.showAnnouncementDialog.value = config.announcementEnabled && config.announcementTitle.isNotEmpty() &&
                        app.announcementManager.shouldShowAnnouncement(-1L, config.announcement)
                }
                // Both lambdas close over app and config: the first checks a typed code against
                // the config's codes, the second records the announcement as shown.
                ShellScreen(this, config, callbacks, { code ->
                    checkShellActivation(
                        app.activationManager, code, config, app.announcementManager,
                        state.isActivated, state.showActivationDialog, state.showAnnouncementDialog
                    )
                }) { markShellAnnouncementShown(app.announcementManager) }
            }
        }
    }
}
