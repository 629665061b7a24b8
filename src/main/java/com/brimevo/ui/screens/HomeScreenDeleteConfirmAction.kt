/*
 * Deletes the selected app through the view model, then hides the delete dialog and clears the
 * selection.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.WebApp
import com.brimevo.ui.viewmodel.MainViewModel

/**
 * Delete dialog confirmation action.
 */
internal class HomeScreenDeleteConfirmAction(
    private val selectedApp: MutableState<WebApp?>,
    private val viewModel: MainViewModel,
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no selection, nothing is deleted, but the dialog still closes.
        selectedApp.value?.let { viewModel.deleteApp(it) }
        showDeleteDialog.value = false
        selectedApp.value = null
    }
}
