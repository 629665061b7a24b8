/*
 * Supplies a top-bar confirm text button as a composable that takes the row scope. On click it
 * runs a ConfirmBgmAction built from the confirm callback and six state holders, for playlist,
 * play mode, volume, auto-play, lyrics visibility and lyric theme.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.BgmItem
import com.brimevo.data.model.BgmPlayMode
import com.brimevo.data.model.LrcTheme

internal class ConfirmTopBarButton(
    private val onConfirm: (BgmConfig) -> Unit,
    private val selectedPlaylistState: MutableState<List<BgmItem>>,
    private val playModeState: MutableState<BgmPlayMode>,
    private val volumeState: MutableFloatState,
    private val autoPlayState: MutableState<Boolean>,
    private val showLyricsState: MutableState<Boolean>,
    private val selectedThemeState: MutableState<LrcTheme>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Keyed only on onConfirm, so the action object survives recomposition and is rebuilt only
        // when that callback instance changes; the state holders themselves, not their current
        // values, are handed over.
        val confirmAction = remember(onConfirm) {
            ConfirmBgmAction(
                onConfirm,
                selectedPlaylistState,
                playModeState,
                volumeState,
                autoPlayState,
                showLyricsState,
                selectedThemeState
            )
        }
        TextButton(onClick = confirmAction) {
            Text("确定")
        }
    }
}
