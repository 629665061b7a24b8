/*
 * Callback object that sets the shared flag to true to show the test dialog; it never resets it.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class ShowTestDialogAction(
    private val showTestDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTestDialog.value = true
    }
}
