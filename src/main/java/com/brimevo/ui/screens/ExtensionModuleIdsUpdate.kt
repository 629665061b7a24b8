package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Replaces cssSelectedConfigIds wholesale; an empty set clears every selection.
 */
internal class ExtensionModuleIdsUpdate(private val value: Set<String>) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(cssSelectedConfigIds = value)
    }
}
