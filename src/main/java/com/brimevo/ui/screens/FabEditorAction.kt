package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Folds the FAB menu and opens the editor on a new module.
 */
internal class FabEditorAction(
    private val onNavigateToEditor: (String) -> Unit,
    private val fabExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        fabExpanded.value = false
        // An empty id asks the editor for a new module rather than an existing one.
        onNavigateToEditor("")
    }
}
