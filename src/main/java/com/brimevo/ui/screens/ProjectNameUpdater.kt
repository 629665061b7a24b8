package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Helper: forwards a new project-name value into local state.
 */
internal class ProjectNameUpdater(
    private val projectName: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // The value is stored exactly as typed, with no trimming or checks.
        writeProjectName(projectName, value)
    }
}
