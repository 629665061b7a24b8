package com.brimevo.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.BgmItem
import com.brimevo.data.model.BgmPlayMode
import com.brimevo.data.model.LrcTheme

/**
 * Builds the BgmConfig from the selector's current choices and hands it to onConfirm.
 */
internal class ConfirmBgmAction(
    private val onConfirm: (BgmConfig) -> Unit,
    private val selectedPlaylistState: MutableState<List<BgmItem>>,
    private val playModeState: MutableState<BgmPlayMode>,
    private val volumeState: MutableFloatState,
    private val autoPlayState: MutableState<Boolean>,
    private val showLyricsState: MutableState<Boolean>,
    private val selectedThemeState: MutableState<LrcTheme>
) : () -> Unit {
    override fun invoke() {
        onConfirm(
            BgmConfig(
                playlist = selectedPlaylistState.value,
                playMode = playModeState.value,
                volume = volumeState.floatValue,
                autoPlay = autoPlayState.value,
                showLyrics = showLyricsState.value,
                lrcTheme = selectedThemeState.value
            )
        )
    }
}
