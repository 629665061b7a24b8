package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Sets videoFullscreen, copying webViewConfig so other WebView fields stay unchanged.
 */
internal class WebViewVideoFullscreenUpdate(private val value: Boolean) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(webViewConfig = state.webViewConfig.copy(videoFullscreen = value))
    }
}
