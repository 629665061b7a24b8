package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

// Selects the save directory at the given index in the save project dialog
internal class SaveProjectDialogDirRowClick(
    private val index: Int,
    private val selectedDirIndex: MutableState<Int>,
) : () -> Unit {
    /**
     * Overwrites any earlier choice; the index is fixed at construction, so each directory row
     * needs its own instance.
     */
    override fun invoke() {
        // Sets the same index as the radio click, so tapping the row or its radio gives one
        // result.
        selectedDirIndex.value = index
    }
}
