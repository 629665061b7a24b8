package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.MainViewModel

/**
 * Callback that forwards the videoFullscreen toggle through its update function.
 */
internal class WebViewVideoFullscreenToggle(private val viewModel: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.updateEditState(WebViewVideoFullscreenUpdate(value))
    }
}
