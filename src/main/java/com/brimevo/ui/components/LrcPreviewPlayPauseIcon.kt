/*
 * Draws the play/pause button icon at 32 dp. It shows a pause symbol while the shared flag says
 * playing and a play symbol otherwise, so the icon names the action a tap would take.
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

internal class LrcPreviewPlayPauseIcon(
    private val isPlaying: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = if (lrcPreviewIsPlaying(isPlaying)) {
                Icons.Filled.Pause
            } else {
                Icons.Filled.PlayArrow
            },
            contentDescription = if (lrcPreviewIsPlaying(isPlaying)) "暂停" else "播放",
            modifier = Modifier.size(32.dp)
        )
    }
}
