/*
 * Builds the content lambda for an extended floating action button that opens the editor, using
 * the tertiary container colour and manual-create content. Its navigation callback takes a String,
 * and the lambda needs an AnimatedVisibilityScope receiver.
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
 * The click handler is remembered with only onNavigateToEditor as its key, so it is rebuilt when
 * that callback changes.
 */
internal fun EditorFab(
    onNavigateToEditor: (String) -> Unit,
    fabExpanded: MutableState<Boolean>
): @Composable AnimatedVisibilityScope.() -> Unit = {
    ExtendedFloatingActionButton(
        onClick = remember(onNavigateToEditor) { FabEditorAction(onNavigateToEditor, fabExpanded) },
        modifier = Modifier.padding(bottom = 12.dp),
        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
        content = ExtensionModuleScreenPieces.manualCreateButtonContent,
    )
}
