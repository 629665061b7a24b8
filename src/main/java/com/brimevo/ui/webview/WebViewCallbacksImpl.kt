/*
 * Turns WebView events into updates of shared Compose MutableState. It passes full-screen video,
 * file picking, permissions, external links and downloads on to the lambdas, the hosting activity
 * or DownloadHelper. onPageStarted raises isLoading, and onPageFinished or onError lowers it.
 * onPageFinished also clears isRefreshing and copies the WebView's back and forward ability into
 * state.
 */
package com.brimevo.ui.webview

import android.app.Activity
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
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.util.DownloadHelper

internal class WebViewCallbacksImpl(
    private val isLoading: MutableState<Boolean>,
    private val currentUrl: MutableState<String>,
    private val isRefreshing: MutableState<Boolean>,
    private val webViewRef: MutableState<WebView?>,
    private val canGoBack: MutableState<Boolean>,
    private val canGoForward: MutableState<Boolean>,
    private val loadProgress: MutableIntState,
    private val pageTitle: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val context: Context,
    private val showCustomView: (View, WebChromeClient.CustomViewCallback?) -> Unit,
    private val hideCustomView: () -> Unit,
    private val activity: Activity,
    private val fileChooser: (ValueCallback<Array<Uri>>?, WebChromeClient.FileChooserParams?) -> Boolean
) : WebViewCallbacks {
    override fun onPageStarted(url: String?) {
        isLoading.value = true
        // A null URL is stored as an empty string, so currentUrl is never null.
        currentUrl.value = url ?: ""
    }

    override fun onPageFinished(url: String?) {
        isLoading.value = false
        isRefreshing.value = false
        currentUrl.value = url ?: ""
        // If webViewRef has not been set yet, canGoBack and canGoForward keep their previous
        // values.
        webViewRef.value?.let { webView ->
            canGoBack.value = webView.canGoBack()
            canGoForward.value = webView.canGoForward()
        }
    }

    override fun onProgressChanged(progress: Int) {
        loadProgress.intValue = progress
    }

    override fun onTitleChanged(title: String?) {
        pageTitle.value = title ?: ""
    }

    /**
     * The error code is dropped, and only the description reaches the UI.
     */
    override fun onError(errorCode: Int, description: String) {
        errorMessage.value = description
        isLoading.value = false
    }

    /**
     * SSL failures show a fixed message and leave the loading flags as they are.
     */
    override fun onSslError(error: String) {
        errorMessage.value = "SSL安全错误"
    }

    override fun onExternalLink(url: String) {
        // Opened through the system ACTION_VIEW handler; a URL that no app handles is reported.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Only ActivityNotFoundException is caught, and it is turned into a toast.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "没有可以打开此链接的应用", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // A null view is ignored, so showCustomView always receives a real view.
        if (view == null) return
        showCustomView(view, callback)
    }

    override fun onHideCustomView() {
        hideCustomView()
    }

    /**
     * When the activity is not a WebViewActivity, the origin is denied without remembering the
     * choice. If the callback is also null, nothing happens.
     */
    override fun onGeolocationPermission(origin: String, callback: GeolocationPermissions.Callback?) {
        (activity as? WebViewActivity)?.handleGeolocationPermission(origin, callback)
            ?: callback?.invoke(origin, false, false)
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // A null request is dropped. Without a WebViewActivity, the request is denied.
        request ?: return
        (activity as? WebViewActivity)?.handlePermissionRequest(request)
            ?: request.deny()
    }

    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // The lambda's result is returned to the WebView, and it tells the WebView whether the
        // file chooser request was taken.
        return fileChooser(filePathCallback, fileChooserParams)
    }

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
        contentLength: Long
    ) {
        // Every download goes through the DOWNLOAD_MANAGER method, whatever its MIME type or size.
        DownloadHelper.handleDownload(
            context, url, userAgent, contentDisposition, mimeType, contentLength,
            DownloadHelper.DownloadMethod.DOWNLOAD_MANAGER
        )
    }

    /**
     * Page icons are received but not used.
     */
    override fun onIconReceived(icon: Bitmap?) {
    }
}
