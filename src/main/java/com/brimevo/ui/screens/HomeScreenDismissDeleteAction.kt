/*
 * Closes the delete dialog without deleting anything and clears the selected app, leaving both
 * states as the confirm action leaves them.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.WebApp

/**
 * Delete dialog dismissal action.
 */
internal class HomeScreenDismissDeleteAction(
    private val showDeleteDialog: MutableState<Boolean>,
    private val selectedApp: MutableState<WebApp?>
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false
        selectedApp.value = null
    }
}
