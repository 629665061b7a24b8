/*
 * Int callback that sends a SplashDisplayTimeUpdate carrying the value to the view model's
 * updateEditState.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.MainViewModel

internal class SplashDisplayTimeHandler(private val viewModel: MainViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.updateEditState(SplashDisplayTimeUpdate(value))
    }
}
