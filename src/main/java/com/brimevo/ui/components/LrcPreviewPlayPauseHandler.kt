/*
 * Pauses or starts the preview player according to the shared playing flag, then flips the flag;
 * without a player neither changes.
 */
package com.brimevo.ui.components

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

internal class LrcPreviewPlayPauseHandler(
    private val mediaPlayer: MutableState<MediaPlayer?>,
    private val isPlaying: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        lrcPreviewPlayer(mediaPlayer)?.let { player ->
            if (lrcPreviewIsPlaying(isPlaying)) {
                player.pause()
            } else {
                player.start()
            }
            // Negates the same flag value that picked the branch above.
            setLrcPreviewIsPlaying(isPlaying, !lrcPreviewIsPlaying(isPlaying))
        }
    }
}
