/*
 * Releases the splash MediaPlayer when the effect leaves composition, then clears the state so the
 * released player is never used again.
 */
package com.brimevo.ui.shell

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ShellSplashDisposeEffect(
    private val mediaPlayerState: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        mediaPlayerState.value?.release()
        mediaPlayerState.value = null
    }
}
