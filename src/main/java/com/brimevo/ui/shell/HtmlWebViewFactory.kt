/*
 * Hosts a full-screen WebView inside Compose that shows HTML content from htmlUrl. The factory
 * builds the view once and applies the HTML-specific JavaScript, storage and file access switches.
 * It then hands the view to WebViewManager for shared setup and callbacks, publishes it to the
 * caller and webViewRef, and only then loads htmlUrl.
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
 * HTML 模式 WebView 工厂
 * 创建并配置 WebView，加载 HTML 内容
 */
@Composable
internal fun HtmlWebViewFactory(
    webViewManager: WebViewManager,
    webViewConfig: WebViewConfig,
    webViewCallbacks: WebViewCallbacks,
    config: ShellConfig,
    onWebViewCreated: (WebView) -> Unit,
    htmlUrl: String,
    webViewRef: MutableState<WebView?>
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // AndroidView runs this factory only when the view is first created, so later
        // recompositions neither reapply the settings nor reload htmlUrl.
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    // 按 HTML 配置设置 JavaScript 和本地存储
                    settings.apply {
                        javaScriptEnabled = config.htmlConfig.enableJavaScript
                        domStorageEnabled = config.htmlConfig.enableLocalStorage
                        allowFileAccess = true
                        allowContentAccess = true
                        // file:// 页面的脚本不能读取其他本地文件或访问其他来源
                        allowFileAccessFromFileURLs = false
                        allowUniversalAccessFromFileURLs = false
                    }

                    webViewManager.configureWebView(
                        this,
                        webViewConfig,
                        webViewCallbacks,
                        config.extensionModuleIds
                    )

                    // The view is handed out before loadUrl, so callers already hold a reference
                    // when loading starts.
                    onWebViewCreated(this)
                    webViewRef.value = this

                    // 加载 HTML 内容
                    loadUrl(htmlUrl)
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
