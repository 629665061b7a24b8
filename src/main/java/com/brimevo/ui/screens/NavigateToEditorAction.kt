package com.brimevo.ui.screens

/**
 * Opens the editor on a new module (an empty id).
 */
internal class NavigateToEditorAction(private val onNavigateToEditor: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        // The editor finds no module for an empty id and starts a new one.
        onNavigateToEditor("")
    }
}
