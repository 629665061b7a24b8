package com.brimevo.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Returns the top bar's action row: one button opens the import dialog, one opens the editor.
 */
internal fun TopBarActions(
    onNavigateToEditor: (String) -> Unit,
    showImportDialog: MutableState<Boolean>
): @Composable RowScope.() -> Unit = {
    IconButton(
        onClick = remember { OpenImportDialog(showImportDialog) },
        content = `ComposableSingletons$ExtensionModuleScreenKt`.`lambda-3`,
    )
    IconButton(
        onClick = remember(onNavigateToEditor) { NavigateToEditorAction(onNavigateToEditor) },
        content = `ComposableSingletons$ExtensionModuleScreenKt`.`lambda-4`,
    )
}
