package com.brimevo.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Back button for the app modifier list screen.
 */
class AppModifierBackButton(
    private val onBack: () -> Unit
) {
    @Composable
    fun Content() {
        // The icon content comes from appModifierBackIcon, and a tap calls onBack directly
        // with no guard.
        IconButton(
            onClick = onBack,
            content = appModifierBackIcon()
        )
    }
}
