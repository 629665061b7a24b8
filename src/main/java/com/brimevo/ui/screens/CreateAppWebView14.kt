package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.MainViewModel

/**
 * Callback that forwards the videoFullscreen toggle through its update function.
 */
internal class CreateAppWebView14(private val viewModel: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.updateEditState(CreateAppWebView14Update(value))
    }
}
