/*
 * Skips the preview player forward ten seconds and copies the resulting position into shared
 * Compose state; does nothing when no player is available.
 */
package com.brimevo.ui.components

import android.media.MediaPlayer

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class LrcPreviewFastForwardHandler(
    private val mediaPlayer: MutableState<MediaPlayer?>,
    private val currentPosition: androidx.compose.runtime.MutableLongState
) : () -> Unit {
    override fun invoke() {
        lrcPreviewPlayer(mediaPlayer)?.let { player ->
            val newPosition = minOf(player.duration, player.currentPosition + 10000)
            player.seekTo(newPosition)
            setLrcPreviewPosition(currentPosition, newPosition.toLong())
        }
    }
}
