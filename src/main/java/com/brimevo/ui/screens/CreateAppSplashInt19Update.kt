package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Stores enableTime as given; no range check or clamping happens here.
 */
internal class CreateAppSplashInt19Update(private val value: Int) : (EditState) -> EditState {
    override fun invoke(it: EditState): EditState {
        return it.copy(splashConfig = it.splashConfig.copy(enableTime = value))
    }
}
