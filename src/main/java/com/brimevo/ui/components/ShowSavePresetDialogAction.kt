/*
 * Callback object that sets the shared flag to true to open the save-preset dialog; it never
 * resets it.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class ShowSavePresetDialogAction(
    private val showSavePresetDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSavePresetDialog.value = true
    }
}
