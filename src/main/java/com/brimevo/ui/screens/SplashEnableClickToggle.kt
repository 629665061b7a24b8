/*
 * Boolean callback that sends a SplashEnableClickUpdate carrying the flag to the view model's
 * updateEditState.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.MainViewModel

internal class SplashEnableClickToggle(private val viewModel: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.updateEditState(SplashEnableClickUpdate(enabled))
    }
}
