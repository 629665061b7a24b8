package com.brimevo.data.model

/**
 * WebView settings of a created app.
 */
data class WebViewConfig(
    val enableJavaScript: Boolean = true,
    val enableDomStorage: Boolean = true,
    val enablePullToRefresh: Boolean = true,
    val enableZoom: Boolean = true,
    val allowExternalLinks: Boolean = true,
    val enableMedia: Boolean = true,
    val enableGeolocation: Boolean = false,
    val videoFullscreen: Boolean = true,
    val forceDarkMode: Boolean = false,
    val enableTextZoom: Boolean = true,
)
