/*
 * A callback that shows the save dialog by setting its shared flag to true.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenSaveDialogAction(
    private val showSaveDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowSaveDialog(showSaveDialogState, true)
    }
}
