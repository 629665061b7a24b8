/*
 * Creates the preview WebView, publishes it to shared state and routes its progress, page-start,
 * page-finish and console callbacks into the shared states that the screen observes.
 */
package com.brimevo.ui.htmlpreview

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState

/**
 * WebView factory lambda.
 */
internal class WebViewFactory(
    private val filePath: String?,
    private val htmlContent: String?,
    private val webView: MutableState<WebView?>,
    private val loadProgress: MutableState<Int>,
    private val isLoading: MutableState<Boolean>,
    private val currentUrl: MutableState<String>,
    private val consoleMessages: MutableState<List<String>>
) : (Context) -> WebView {
    override fun invoke(ctx: Context): WebView = WebView(ctx).apply {
        // Stored before loading begins, so the back button and script evaluation can reach this
        // instance.
        webView.value = this
        setupWebView(
            onProgressChanged = { progress ->
                loadProgress.value = progress
                isLoading.value = progress < 100
            },
            onPageStarted = { url ->
                currentUrl.value = url
                isLoading.value = true
            },
            onPageFinished = {
                isLoading.value = false
            },
            onConsoleMessage = { msg ->
                consoleMessages.value = consoleMessages.value + msg
            }
        )
        // A file path takes priority; inline HTML loads only when the path is null, and nothing
        // loads when both are null.
        filePath?.let { loadUrl("file://$it") }
            ?: htmlContent?.let {
                // The asset base URL lets relative links in the inline HTML resolve against the
                // app's bundled assets.
                loadDataWithBaseURL("file:///android_asset/", it, "text/html", "UTF-8", null)
            }
    }
}
