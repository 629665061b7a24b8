package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Sets forceDarkMode, copying webViewConfig so other WebView fields stay unchanged.
 */
internal class WebViewForceDarkModeUpdate(private val value: Boolean) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(webViewConfig = state.webViewConfig.copy(forceDarkMode = value))
    }
}
