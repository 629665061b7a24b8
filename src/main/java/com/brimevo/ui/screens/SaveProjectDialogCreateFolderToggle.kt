package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

// Toggles whether the save project dialog creates a separate folder
internal class SaveProjectDialogCreateFolderToggle(
    private val createFolder: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Stores the switch's new value as given, so the state follows the toggle rather than flipping
     * independently.
     */
    override fun invoke(enabled: Boolean) {
        createFolder.value = enabled
    }
}
