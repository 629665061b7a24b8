package com.brimevo.core.webview

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brimevo.core.extension.ExtensionManager
import com.brimevo.data.model.WebViewConfig

/**
 * Sets up the WebView of a running app, the preview's and the shell's alike.
 */
class WebViewManager(private val extensionManager: ExtensionManager) {
    /**
     * Applies [config] to the WebView's settings and feeds its page, download, chooser, fullscreen
     * and permission events to [callbacks]. Links with a scheme other than http(s) go to another app
     * through onExternalLink when external links are allowed, and are never loaded in the page. The
     * app's extension modules are injected into each page that finishes loading.
     */
    @Suppress("DEPRECATION")
    fun configureWebView(webView: WebView, config: WebViewConfig, callbacks: WebViewCallbacks, extensionModuleIds: List<String>) {
        val script = extensionManager.buildInjectionScript(extensionModuleIds)
        webView.settings.apply {
            javaScriptEnabled = config.enableJavaScript
            domStorageEnabled = config.enableDomStorage
            setSupportZoom(config.enableZoom)
            builtInZoomControls = config.enableZoom
            displayZoomControls = false
            mediaPlaybackRequiresUserGesture = !config.enableMedia
            setGeolocationEnabled(config.enableGeolocation)
            forceDark = if (config.forceDarkMode) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
            // Without text zoom the page ignores the system font size.
            if (!config.enableTextZoom) textZoom = 100
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = callbacks.onPageStarted(url)

            override fun onPageFinished(view: WebView, url: String?) {
                callbacks.onPageFinished(url)
                if (script.isNotEmpty()) view.evaluateJavascript(script, null)
            }

            // Called for errors of the main page only
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) =
                callbacks.onError(errorCode, description.orEmpty())

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
                callbacks.onSslError(error.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) return false
                if (config.allowExternalLinks) callbacks.onExternalLink(url)
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) = callbacks.onProgressChanged(newProgress)
            override fun onReceivedTitle(view: WebView, title: String?) = callbacks.onTitleChanged(title)
            override fun onReceivedIcon(view: WebView, icon: Bitmap?) = callbacks.onIconReceived(icon)
            override fun onShowFileChooser(view: WebView, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?) =
                callbacks.onShowFileChooser(filePathCallback, fileChooserParams)

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) =
                if (config.videoFullscreen) callbacks.onShowCustomView(view, callback) else callback?.onCustomViewHidden() ?: Unit

            override fun onHideCustomView() = callbacks.onHideCustomView()
            override fun onPermissionRequest(request: PermissionRequest?) = callbacks.onPermissionRequest(request)
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback?) =
                callbacks.onGeolocationPermission(origin, callback)
        }
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            callbacks.onDownloadStart(url, userAgent.orEmpty(), contentDisposition.orEmpty(), mimeType.orEmpty(), contentLength)
        }
    }
}
