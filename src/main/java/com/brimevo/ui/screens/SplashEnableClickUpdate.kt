/*
 * State transformer that returns a copy of the edit state with only splashConfig.enableClick
 * replaced by the value.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

internal class SplashEnableClickUpdate(private val value: Boolean) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(splashConfig = state.splashConfig.copy(enableClick = value))
    }
}
