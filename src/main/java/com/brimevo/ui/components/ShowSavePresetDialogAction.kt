package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

/**
 * Only opens the save dialog; it never resets the flag.
 */
internal class ShowSavePresetDialogAction(
    private val showSavePresetDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSavePresetDialogDelegate.value = true
    }
}
