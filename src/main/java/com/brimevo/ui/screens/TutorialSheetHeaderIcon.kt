package com.brimevo.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Icon in the tutorial sheet's header, tinted with the theme's onPrimaryContainer color so it contrasts on a
 * primary-container background.
 */
@Composable
internal fun TutorialSheetHeaderIcon() {
    // The 8dp padding enlarges the drawn area around the icon, and the explicit tint overrides
    // the default content color.
    Icon(Icons.Outlined.MenuBook, null, Modifier.padding(8.dp), MaterialTheme.colorScheme.onPrimaryContainer)
}
