package com.brimevo.data.model

/**
 * Settings of an HTML project app: its files (HTML, CSS, JS) and the one that opens first.
 */
data class HtmlConfig(
    val entryFile: String = "index.html",
    val htmlFiles: List<HtmlFile> = emptyList(),
    val enableJavaScript: Boolean = true,
    val enableLocalStorage: Boolean = true,
    val forceLandscape: Boolean = false,
)

/** One file of an HTML project: its name, and where it is (the picked Uri, then its copy's path). */
data class HtmlFile(val name: String = "", val path: String = "")
