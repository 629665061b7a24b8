/*
 * Draws a 32 dp icon that shows pause while the shared playing flag is true and play otherwise,
 * reading the flag on each composition.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Play/Pause icon
 */
internal class LrcPlayPauseIcon(
    private val isPlaying: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The content description follows the same flag, so screen readers get a label that
        // matches the shown icon.
        Icon(
            if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
            contentDescription = if (isPlaying.value) "\u6682\u505c" else "\u64ad\u653e",
            modifier = Modifier.size(32.dp)
        )
    }
}
