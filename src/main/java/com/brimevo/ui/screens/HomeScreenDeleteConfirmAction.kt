package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.WebApp
import com.brimevo.ui.viewmodel.MainViewModel

/**
 * Delete dialog confirmation action.
 */
internal class HomeScreenDeleteConfirmAction(
    private val selectedAppDelegate: MutableState<WebApp?>,
    private val viewModel: MainViewModel,
    private val showDeleteDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    /**
     * Deletes the selected app only when one is set, then closes the dialog and clears the
     * selection so a later confirm cannot delete again.
     */
    override fun invoke() {
        selectedAppDelegate.value?.let { viewModel.deleteApp(it) }
        showDeleteDialogDelegate.value = false
        selectedAppDelegate.value = null
    }
}
