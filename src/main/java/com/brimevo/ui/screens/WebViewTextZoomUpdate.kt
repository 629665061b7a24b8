package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Sets enableTextZoom, copying webViewConfig so other WebView fields stay unchanged.
 */
internal class WebViewTextZoomUpdate(private val value: Boolean) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(webViewConfig = state.webViewConfig.copy(enableTextZoom = value))
    }
}
