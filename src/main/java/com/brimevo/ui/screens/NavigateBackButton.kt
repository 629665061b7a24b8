/*
 * Wraps onNavigateBack in an icon button that shows the shared back icon, and returns it as
 * composable content.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal fun NavigateBackButton(
    onNavigateBack: () -> Unit
): @Composable () -> Unit = {
    IconButton(
        onClick = onNavigateBack,
        content = ExtensionModuleScreenPieces.backIcon,
    )
}
