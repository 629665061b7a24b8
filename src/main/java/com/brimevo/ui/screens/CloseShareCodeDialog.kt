/*
 * Zero-argument callable that passes false to setShowShareCodeDialog for the dialog-visibility
 * state it holds.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseShareCodeDialog(
    private val showShareCodeDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowShareCodeDialog(showShareCodeDialog, false)
    }
}
