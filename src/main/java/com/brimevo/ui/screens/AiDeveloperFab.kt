/*
 * Builds the content lambda for an extended floating action button that opens the AI developer
 * screen, using the secondary container colour and shared button content. The lambda runs with
 * AnimatedVisibilityScope as its receiver, so the caller has to host it inside an
 * AnimatedVisibility block.
 */
package com.brimevo.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The click handler is remembered with only onNavigateToAiDeveloper as its key, so it is rebuilt
 * when that callback changes.
 */
internal fun AiDeveloperFab(
    onNavigateToAiDeveloper: () -> Unit,
    fabExpanded: MutableState<Boolean>
): @Composable AnimatedVisibilityScope.() -> Unit = {
    ExtendedFloatingActionButton(
        onClick = remember(onNavigateToAiDeveloper) { FabAiDeveloperAction(onNavigateToAiDeveloper, fabExpanded) },
        modifier = Modifier.padding(bottom = 12.dp),
        containerColor = MaterialTheme.colorScheme.secondaryContainer,
        content = ExtensionModuleScreenPieces.aiDeveloperButtonContent,
    )
}
