/*
 * Supplies the icon for the main floating action button: Close while isFabExpanded returns true,
 * Add otherwise, with a fixed content description.
 */
package com.brimevo.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun FabIcon(
    fabExpanded: MutableState<Boolean>
): @Composable () -> Unit = {
    Icon(
        imageVector = if (isFabExpanded(fabExpanded)) Icons.Default.Close else Icons.Default.Add,
        contentDescription = "创建模块",
    )
}
