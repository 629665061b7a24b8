package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Folds the FAB menu and opens the AI module developer.
 */
internal class FabAiDeveloperAction(
    private val onNavigateToAiDeveloper: () -> Unit,
    private val fabExpanded: MutableState<Boolean>
) : () -> Unit {
    /**
     * The menu is folded before leaving, so the expanded state does not stay set.
     */
    override fun invoke() {
        fabExpanded.value = false
        onNavigateToAiDeveloper()
    }
}
