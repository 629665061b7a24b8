package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Sets forceDarkMode, copying webViewConfig so other WebView fields stay unchanged.
 */
internal class CreateAppWebView13Update(private val value: Boolean) : (EditState) -> EditState {
    override fun invoke(it: EditState): EditState {
        return it.copy(webViewConfig = it.webViewConfig.copy(forceDarkMode = value))
    }
}
