/*
 * Hosts a full-screen WebView inside Compose that opens the shell's configured target URL. Unlike
 * the HTML variant, it sets no JavaScript, storage or file flags itself and leaves all WebView
 * settings to WebViewManager. It then publishes the view to the caller and to webViewRef before
 * loading config.targetUrl.
 */
package com.brimevo.ui.shell

import android.view.ViewGroup
import android.webkit.WebView

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig

/**
 * URL 模式 WebView 工厂
 * 创建并配置 WebView，加载网页内容
 */
@Composable
internal fun UrlWebViewFactory(
    webViewManager: WebViewManager,
    webViewConfig: WebViewConfig,
    webViewCallbacks: WebViewCallbacks,
    config: ShellConfig,
    onWebViewCreated: (WebView) -> Unit,
    webViewRef: MutableState<WebView?>
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // AndroidView calls this factory once per view instance, so the URL is loaded when the
        // view is created and not again on recomposition.
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    webViewManager.configureWebView(
                        this,
                        webViewConfig,
                        webViewCallbacks,
                        config.extensionModuleIds
                    )

                    onWebViewCreated(this)
                    webViewRef.value = this
                    // Loading comes last so that the manager's configuration and callbacks are
                    // attached before the first navigation.
                    loadUrl(config.targetUrl)
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
