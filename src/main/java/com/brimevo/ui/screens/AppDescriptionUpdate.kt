/*
 * Replaces only the description of an EditState, keeping every other field through copy.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

internal class AppDescriptionUpdate(private val value: String) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(description = value)
    }
}
