/*
 * A callback that hides the checkpoints sheet by setting its shared flag to false.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseCheckpointsSheetAction(
    private val showCheckpointsSheetState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowCheckpointsSheet(showCheckpointsSheetState, false)
    }
}
