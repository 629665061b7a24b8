package com.brimevo.ui.screens

import com.brimevo.data.model.SplashOrientation
import com.brimevo.ui.viewmodel.EditState

/**
 * Replaces the splash orientation, copying splashConfig so every other splash setting stays
 * unchanged.
 */
internal class SplashOrientationUpdate(private val value: SplashOrientation) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(splashConfig = state.splashConfig.copy(orientation = value))
    }
}
