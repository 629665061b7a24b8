/*
 * Declares the events a WebView host receives: page load start and finish, progress, errors,
 * downloads, title and icon changes, file choosing, fullscreen views and permission requests.
 * Implementers answer pending requests through the android.webkit callback objects passed in.
 */
package com.brimevo.core.webview

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface WebViewCallbacks {
    fun onPageStarted(url: String?)
    fun onPageFinished(url: String?)
    fun onProgressChanged(progress: Int)
    fun onError(errorCode: Int, description: String)
    fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimeType: String, contentLength: Long)
    fun onSslError(error: String)
    fun onExternalLink(url: String)
    fun onTitleChanged(title: String?)
    fun onIconReceived(icon: Bitmap?)

    // File upload support
    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean

    // Fullscreen video support
    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)
    /**
     * Pairs with onShowCustomView and ends the fullscreen view that call began.
     */
    fun onHideCustomView()

    // Permission support
    fun onPermissionRequest(request: PermissionRequest?)
    /**
     * The answer goes through callback.invoke with this origin, whether to allow, and whether to
     * retain the choice.
     */
    fun onGeolocationPermission(origin: String, callback: GeolocationPermissions.Callback?)
}
