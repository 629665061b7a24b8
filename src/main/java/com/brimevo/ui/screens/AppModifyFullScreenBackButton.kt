/*
 * Renders the back icon for the full-screen modify page, routing taps through
 * AppModifyFullScreenBackAction, which receives both onBack and the isProcessing flag.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Back button for the full-screen app modify page.
 */
class AppModifyFullScreenBackButton(
    private val onBack: () -> Unit,
    private val isProcessing: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // The action is rebuilt only when onBack changes.
        IconButton(
            onClick = remember(onBack) { AppModifyFullScreenBackAction(onBack, isProcessing) },
            content = appModifyBackIcon()
        )
    }
}
