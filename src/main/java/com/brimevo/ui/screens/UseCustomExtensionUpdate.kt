package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Writes useCustomExtension; the rest of the edit state is copied unchanged.
 */
internal class UseCustomExtensionUpdate(private val value: Boolean) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(useCustomExtension = value)
    }
}
