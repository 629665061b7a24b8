/*
 * Draws a playback bar with elapsed and total time on either side of a seek slider, above rewind,
 * play/pause and fast-forward buttons. The caller owns all four states, and this composable both
 * reads and writes them. Every seek writes currentPosition at once, so the labels and slider move
 * without waiting for the caller. The player may be null: then the slider and rewind still move
 * currentPosition, while play/pause and fast-forward do nothing.
 */
package com.brimevo.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FastForward
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.ReplayCircleFilled
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * 播放控制栏 Composable
 */
@Composable
internal fun LrcEditorPlaybackBar(
    currentPosition: androidx.compose.runtime.MutableLongState,
    duration: androidx.compose.runtime.MutableLongState,
    mediaPlayer: androidx.compose.runtime.MutableState<MediaPlayer?>,
    isPlaying: androidx.compose.runtime.MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 进度条
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Elapsed time, formatted by formatTime below.
            Text(
                text = formatTime(currentPosition.longValue),
                style = MaterialTheme.typography.labelSmall,
                fontFamily = FontFamily.Monospace
            )

            // The slider works in fractions from 0 to 1, and a zero duration shows 0 so there is
            // no division by zero. Dragging maps the fraction back to milliseconds, for example
            // 0.25 of 200000 gives a seek to 50000.
            Slider(
                value = if (duration.longValue > 0) currentPosition.longValue.toFloat() / duration.longValue else 0f,
                onValueChange = { fraction ->
                    val seekTo = (fraction * duration.longValue).toLong()
                    mediaPlayer.value?.seekTo(seekTo.toInt())
                    currentPosition.longValue = seekTo
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp)
            )

            // Total length, taken from the duration state and not from the player.
            Text(
                text = formatTime(duration.longValue),
                style = MaterialTheme.typography.labelSmall,
                fontFamily = FontFamily.Monospace
            )
        }

        // 播放按钮
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 快退
            IconButton(
                onClick = {
                    val seekTo = (currentPosition.longValue - 5000).coerceAtLeast(0)
                    mediaPlayer.value?.seekTo(seekTo.toInt())
                    currentPosition.longValue = seekTo
                }
            ) {
                // The click handler above steps back 5000 ms and stops at zero, so from 3000 it
                // seeks to 0, not -2000.
                Icon(
                    Icons.Outlined.ReplayCircleFilled,
                    contentDescription = "快退"
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // 播放/暂停
            FilledIconButton(
                onClick = {
                    if (isPlaying.value) {
                        // The safe call makes pause and start do nothing when there is no player.
                        mediaPlayer.value?.pause()
                    } else {
                        mediaPlayer.value?.start()
                    }
                    // With no player nothing plays, so the flag and the icon stay as they are.
                    if (mediaPlayer.value != null) isPlaying.value = !isPlaying.value
                },
                modifier = Modifier.size(56.dp)
            ) {
                // The icon follows the isPlaying flag, not the player's own state, so it shows
                // Pause while the flag is true.
                Icon(
                    if (isPlaying.value) Icons.Outlined.Pause else Icons.Outlined.PlayArrow,
                    contentDescription = if (isPlaying.value) "暂停" else "播放"
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // 快进
            IconButton(
                onClick = {
                    mediaPlayer.value?.let { player ->
                        val seekTo = (currentPosition.longValue + 5000).coerceAtMost(player.duration.toLong())
                        // Runs only with a player and stops at that player's duration, so from
                        // 198000 with a 200000 duration it seeks to 200000.
                        player.seekTo(seekTo.toInt())
                        // Writing the state here updates the elapsed label and slider at once.
                        currentPosition.longValue = seekTo
                    }
                }
            ) {
                Icon(
                    Icons.Outlined.FastForward,
                    contentDescription = "快进"
                )
            }
        }
    }
}

// ======================== 工具函数 ========================

/**
 * 格式化时间为 mm:ss.xx 格式
 */
private fun formatTime(milliseconds: Long): String {
    // Whole seconds come first, then minutes. Minutes never roll over into hours, so one hour
    // shows as 60:00.00.
    val total = milliseconds / 1000
    val minutes = total / 60
    val seconds = total % 60
    // The leftover milliseconds become hundredths, so 83456 gives 1 minute, 23 seconds, 45
    // hundredths and renders "01:23.45".
    val hundredths = (milliseconds % 1000) / 10

    return String.format("%02d:%02d.%02d", minutes, seconds, hundredths)
}
