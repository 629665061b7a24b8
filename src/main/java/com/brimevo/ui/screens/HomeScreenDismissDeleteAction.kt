package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.WebApp

/**
 * Delete dialog dismissal action.
 */
internal class HomeScreenDismissDeleteAction(
    private val showDeleteDialogDelegate: MutableState<Boolean>,
    private val selectedAppDelegate: MutableState<WebApp?>
) : () -> Unit {
    /**
     * Closes the dialog and clears the selection without deleting, so the next dialog starts with
     * no app chosen.
     */
    override fun invoke() {
        showDeleteDialogDelegate.value = false
        selectedAppDelegate.value = null
    }
}
