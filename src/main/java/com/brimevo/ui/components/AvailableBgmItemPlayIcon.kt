/*
 * Renders a music item's preview toggle icon as a composable function object, driven by one
 * playing flag fixed at construction.
 */
package com.brimevo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class AvailableBgmItemPlayIcon(
    private val isPlaying: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Icon, accessibility label and tint all switch together: a stop icon in the primary color
        // while playing, and a play arrow in onSurfaceVariant otherwise.
        Icon(
            if (isPlaying) Icons.Default.Stop else Icons.Default.PlayArrow,
            contentDescription = if (isPlaying) "停止" else "预览",
            tint = if (isPlaying) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
