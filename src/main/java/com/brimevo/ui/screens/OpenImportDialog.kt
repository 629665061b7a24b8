/*
 * Callback that opens the import dialog by setting its shared visibility flag to true.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Opens the import dialog.
 */
internal class OpenImportDialog(private val showImportDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showImportDialog.value = true
    }
}
