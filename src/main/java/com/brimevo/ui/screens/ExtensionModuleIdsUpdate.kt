package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Replaces the extension module ids wholesale; an empty set clears every selection.
 */
internal class ExtensionModuleIdsUpdate(private val value: Set<String>) : (EditState) -> EditState {
    /**
     * The current ids are ignored; the given set is not merged with them.
     */
    override fun invoke(state: EditState): EditState {
        return state.copy(extensionModuleIds = value)
    }
}
