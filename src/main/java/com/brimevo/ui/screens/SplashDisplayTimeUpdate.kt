/*
 * State transformer that returns a copy of the edit state with only splashConfig.enableTime
 * replaced by the value.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

internal class SplashDisplayTimeUpdate(private val value: Int) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(splashConfig = state.splashConfig.copy(enableTime = value))
    }
}
