/*
 * Passes true and the held visibility state to setShowAddDialog.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class ActivationCodeCardShowAddDialogAction(
    private val showAddDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setShowAddDialog(showAddDialog, true)
}
