package com.brimevo.ui.screens

import com.brimevo.data.model.SplashOrientation
import com.brimevo.ui.viewmodel.MainViewModel

/**
 * Callback that forwards the chosen splash orientation to the edit state through its update
 * function.
 */
internal class SplashOrientationHandler(private val viewModel: MainViewModel) : (SplashOrientation) -> Unit {
    override fun invoke(orientation: SplashOrientation) {
        viewModel.updateEditState(SplashOrientationUpdate(orientation))
    }
}
