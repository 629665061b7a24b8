/*
 * Turns a slider fraction into a millisecond position, stores it and seeks the player.
 */
package com.brimevo.ui.components

import android.media.MediaPlayer

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class LrcPreviewSeekHandler(
    private val duration: androidx.compose.runtime.MutableLongState,
    private val currentPosition: androidx.compose.runtime.MutableLongState,
    private val mediaPlayer: MutableState<MediaPlayer?>
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        // A fraction of 0.25 of a 200000 ms duration gives 50000; toLong truncates any fraction of
        // a millisecond.
        val seekTo = (progress * lrcPreviewDuration(duration)).toLong()
        setLrcPreviewPosition(currentPosition, seekTo)
        // The position state is set first, so it updates even when no player exists.
        lrcPreviewPlayer(mediaPlayer)?.seekTo(seekTo.toInt())
    }
}
