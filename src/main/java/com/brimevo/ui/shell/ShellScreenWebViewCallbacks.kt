/*
 * Turns WebView page and chrome events into updates of the Compose state holders passed in, so a
 * screen that reads them recomposes as pages load. Full-screen video and file choosing go to the
 * lambdas given at construction. Geolocation, permission and download requests go to the hosting
 * ShellActivity when the context is one. onPageFinished reads the back and forward flags from the
 * WebView held in webViewRefState, so that state must be set before a load finishes for those
 * flags and the translation injection to happen.
 */
package com.brimevo.ui.shell

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks

class ShellScreenWebViewCallbacks(
    private val isLoadingState: MutableState<Boolean>,
    private val currentUrlState: MutableState<String>,
    private val webViewRefState: MutableState<WebView?>,
    private val config: ShellConfig,
    private val canGoBackState: MutableState<Boolean>,
    private val canGoForwardState: MutableState<Boolean>,
    private val loadProgressState: MutableIntState,
    private val pageTitleState: MutableState<String>,
    private val errorMessageState: MutableState<String?>,
    private val context: Context,
    private val onShowCustomView: (View, WebChromeClient.CustomViewCallback?) -> Unit,
    private val onHideCustomView: () -> Unit,
    private val onFileChooser: (ValueCallback<Array<Uri>>?, WebChromeClient.FileChooserParams?) -> Boolean
) : WebViewCallbacks {
    override fun onPageStarted(url: String?) {
        isLoadingState.value = true
        // A null url is stored as the empty string, so the URL state never holds null.
        currentUrlState.value = url ?: ""
    }

    override fun onPageFinished(url: String?) {
        isLoadingState.value = false
        currentUrlState.value = url ?: ""
        // While no WebView is held, the back and forward flags keep their previous values and no
        // translation script is injected.
        webViewRefState.value?.let {
            canGoBackState.value = it.canGoBack()
            canGoForwardState.value = it.canGoForward()
            // Inject translation script if enabled - 翻译脚本注入
            if (config.translateEnabled) {
                // This runs after every finished load, so each navigated page gets the script
                // again with the config's current target language and button flag.
                injectTranslateScript(
                    it,
                    config.translateTargetLanguage,
                    config.translateShowButton
                )
            }
        }
    }

    override fun onProgressChanged(progress: Int) {
        loadProgressState.intValue = progress
    }

    override fun onTitleChanged(title: String?) {
        pageTitleState.value = title ?: ""
    }

    override fun onError(errorCode: Int, description: String) {
        // Only the description reaches the UI and errorCode is dropped; loading is cleared so the
        // indicator stops after a failed load.
        errorMessageState.value = description
        isLoadingState.value = false
    }

    override fun onSslError(error: String) {
        // The error text passed in is discarded and a fixed message is shown; unlike onError, the
        // loading flag is left as it is.
        errorMessageState.value = "SSL安全错误"
    }

    override fun onExternalLink(url: String) {
        // Uri.parse does not validate; a link that no app handles is reported, not opened.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is handled here; any other exception from
            // startActivity propagates to the caller.
            Toast.makeText(context, "没有可以打开此链接的应用", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // A null view is ignored, so the lambda is never called with null.
        view?.let { onShowCustomView.invoke(it, callback) }
    }

    override fun onHideCustomView() {
        onHideCustomView.invoke()
    }

    override fun onGeolocationPermission(
        origin: String,
        callback: GeolocationPermissions.Callback?
    ) {
        // Delegate to Activity for real dialog handling
        val activity = context as? com.brimevo.ui.shell.ShellActivity
        // If the context is not a ShellActivity itself, the origin is denied and the denial is not
        // retained, because the last argument is false.
        if (activity != null) {
            activity.handleGeolocationPermission(origin, callback)
        } else {
            // Fallback: no dialog available, deny
            callback?.invoke(origin, false, false)
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // A null request has nothing to grant or deny, so it is dropped.
        request ?: return
        // Delegate to Activity for real dialog handling
        val activity = context as? com.brimevo.ui.shell.ShellActivity
        if (activity != null) {
            activity.handlePermissionRequest(request)
        } else {
            // Fallback: no dialog available, deny
            request.deny()
        }
    }

    /**
     * The Boolean from the lambda goes back to the WebView; true means the callback will be
     * answered later, and false lets the WebView cancel the chooser.
     */
    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean = onFileChooser(filePathCallback, fileChooserParams)

    /**
     * Page icons are ignored.
     */
    override fun onIconReceived(icon: Bitmap?) {}

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
        contentLength: Long
    ) {
        // Delegate to Activity for real download with permission handling
        val activity = context as? com.brimevo.ui.shell.ShellActivity
        // When the context is not a ShellActivity, the download request is dropped without
        // feedback.
        activity?.handleDownloadWithPermission(url, userAgent, contentDisposition, mimeType, contentLength)
    }
}
