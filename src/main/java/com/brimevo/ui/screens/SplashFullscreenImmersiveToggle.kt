/*
 * Boolean callback that wraps the flag in a SplashFullscreenImmersiveUpdate and passes it to the
 * view model's updateEditState.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.MainViewModel

internal class SplashFullscreenImmersiveToggle(private val viewModel: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(immersive: Boolean) {
        viewModel.updateEditState(SplashFullscreenImmersiveUpdate(immersive))
    }
}
