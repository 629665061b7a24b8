package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

// Selects the save directory at the given index in the save project dialog
internal class SaveProjectDialogDirRadioClick(
    private val index: Int,
    private val selectedDirIndex: MutableState<Int>,
) : () -> Unit {
    /**
     * Same effect as the row's click handler: assigns the captured index, replacing the previous
     * selection.
     */
    override fun invoke() {
        // The index must be the directory's position in the list that reads selectedDirIndex, or
        // another entry gets selected.
        selectedDirIndex.value = index
    }
}
