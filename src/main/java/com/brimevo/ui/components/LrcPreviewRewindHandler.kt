/*
 * Moves the preview player back ten seconds, never before zero, and stores the resulting position
 * in shared Compose state; without a player nothing changes.
 */
package com.brimevo.ui.components

import android.media.MediaPlayer

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class LrcPreviewRewindHandler(
    private val mediaPlayer: MutableState<MediaPlayer?>,
    private val currentPosition: androidx.compose.runtime.MutableLongState
) : () -> Unit {
    override fun invoke() {
        lrcPreviewPlayer(mediaPlayer)?.let { player ->
            val newPosition = maxOf(0, player.currentPosition - 10000)
            player.seekTo(newPosition)
            setLrcPreviewPosition(currentPosition, newPosition.toLong())
        }
    }
}
