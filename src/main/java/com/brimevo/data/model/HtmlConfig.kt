package com.brimevo.data.model

/**
 * Settings of an HTML project app.
 */
data class HtmlConfig(
    val entryFile: String = "index.html",
    val enableJavaScript: Boolean = true,
    val enableLocalStorage: Boolean = true,
    val forceLandscape: Boolean = false,
)
