package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Sets fullscreenImmersive on splashConfig; the copy keeps every other splash field unchanged.
 */
internal class SplashFullscreenImmersiveUpdate(private val value: Boolean) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(splashConfig = state.splashConfig.copy(fullscreenImmersive = value))
    }
}
