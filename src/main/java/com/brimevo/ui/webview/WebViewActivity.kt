/*
 * Loads the saved app by id when composition starts, finishes if the row is missing, and shows
 * ShellScreen only once webApp holds the row. When activation is required and checkActivation
 * fails, it raises the activation dialog before the screen first draws. It then watches the row
 * and turns each emission into whether the app may run, passing only changes to
 * AnnouncementCollector. Page translation comes from wrapping the page callbacks.
 */
package com.brimevo.ui.webview

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.brimevo.BrimeVoApplication
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.data.model.WebApp
import com.brimevo.ui.shell.AppRunnerActivity
import com.brimevo.ui.shell.ShellScreen
import com.brimevo.ui.shell.injectTranslateScript
import com.brimevo.ui.theme.BrimeVoTheme
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The preview of a saved app (intent extra [EXTRA_APP_ID]), run as its built app would run. Its
 * activation follows the app's row: AnnouncementCollector unlocks the page and shows the
 * announcement once the row is activated (or needs no activation).
 */
class WebViewActivity : AppRunnerActivity() {
    /**
     * Null until the LaunchedEffect has loaded the row; while it is null, nothing is drawn inside
     * the theme.
     */
    private val webApp = mutableStateOf<WebApp?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = intent.getLongExtra(EXTRA_APP_ID, -1L)
        val app = BrimeVoApplication.instance
        val dao = app.database.webAppDao()
        setContent {
            BrimeVoTheme(app.themeManager) {
                LaunchedEffect(appId) {
                    val saved = dao.getWebAppById(appId) ?: return@LaunchedEffect finish()
                    val codes = saved.activationCodeList
                    val required = ShellConfig.from(saved).activationRequired
                    // Set before webApp so that the screen's first frame already shows the dialog.
                    if (required && !app.activationManager.checkActivation(appId, codes)) state.showActivationDialog.value = true
                    webApp.value = saved
                    // A deleted row gives false; with required false, an existing row gives true.
                    // distinctUntilChanged turns false, false, true into false, true. collect
                    // suspends for as long as the flow runs.
                    dao.getWebAppByIdFlow(appId).map { it != null && (!required || it.isActivated) }.distinctUntilChanged().collect(
                        AnnouncementCollector(app.announcementManager, appId, state.isActivated, state.showActivationDialog, webApp, state.showAnnouncementDialog)
                    )
                }
                val saved = webApp.value ?: return@BrimeVoTheme
                // Rebuilt only when the row changes, and the callbacks only when the config
                // changes.
                val config = remember(saved) { ShellConfig.from(saved) }
                ShellScreen(this, config, remember(config) { translating(config) }, { code ->
                    app.activationManager.verifyActivationCode(appId, code, saved.activationCodeList)
                }) { app.announcementManager.markAnnouncementShown(appId, 1) }
            }
        }
    }

    /** The preview's callbacks, which also translate each finished page when the app asks for it. */
    private fun translating(config: ShellConfig): WebViewCallbacks {
        val callbacks = WebViewCallbacksImpl(
            state.isLoading, state.currentUrl, state.isRefreshing, state.webViewRef, state.canGoBack, state.canGoForward,
            state.loadProgress, state.pageTitle, state.errorMessage, this, ::showCustomView, ::hideCustomView, this, ::chooseFile
        )
        // Delegates every callback to callbacks except onPageFinished.
        return object : WebViewCallbacks by callbacks {
            override fun onPageFinished(url: String?) {
                callbacks.onPageFinished(url)
                val webView = state.webViewRef.value
                // Runs after the delegate's handling and is skipped while no WebView is held.
                if (config.translateEnabled && webView != null) injectTranslateScript(webView, config.translateTargetLanguage, config.translateShowButton)
            }
        }
    }

    companion object {
        const val EXTRA_APP_ID = "app_id"
    }
}
