package com.brimevo.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.Card
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.brimevo.core.bgm.LrcParser
import com.brimevo.data.model.BgmItem
import kotlinx.coroutines.delay

internal fun lrcPreviewPlayer(state: MutableState<MediaPlayer?>): MediaPlayer? = state.value
internal fun lrcPreviewIsPlaying(state: MutableState<Boolean>): Boolean = state.value
internal fun setLrcPreviewIsPlaying(state: MutableState<Boolean>, playing: Boolean) { state.value = playing }
internal fun setLrcPreviewPosition(state: MutableLongState, position: Long) { state.longValue = position }
internal fun lrcPreviewDuration(state: MutableLongState): Long = state.longValue
internal fun lrcPreviewCurrentLineIndex(state: MutableIntState): Int = state.intValue

/** A track's time as m:ss. */
internal fun formatPlayTime(millis: Long): String = "%d:%02d".format(millis / 60000, millis / 1000 % 60)

/**
 * 歌词预览：plays the track with its lyrics, the line at the playing position highlighted and
 * scrolled to; play/pause, back and forward 10 seconds, and seeking on the slider.
 */
@Composable
fun LrcPreviewDialog(bgm: BgmItem, onDismiss: () -> Unit) {
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    val currentPosition = remember { mutableLongStateOf(0L) }
    val duration = remember { mutableLongStateOf(0L) }
    val currentLineIndex = remember { mutableIntStateOf(-1) }
    val listState = rememberLazyListState()

    TrackPlayerEffect(bgm.filePath, mediaPlayer, duration) { setLrcPreviewIsPlaying(isPlaying, false) }
    // Follows the player while it plays; the current line is the last one begun.
    LaunchedEffect(Unit) {
        while (true) {
            val player = lrcPreviewPlayer(mediaPlayer)
            // While paused, the position keeps the value set by seeking, rewinding or
            // fast-forwarding.
            if (player != null && lrcPreviewIsPlaying(isPlaying)) setLrcPreviewPosition(currentPosition, player.currentPosition.toLong())
            // This is recomputed every 100 ms, even when paused, so a seek moves the highlight.
            currentLineIndex.intValue = LrcParser.currentLineIndex(bgm.lyrics, currentPosition.longValue)
            delay(100)
        }
    }
    // This scrolls only when the line index changes, and not at all before the first line (-1).
    LaunchedEffect(currentLineIndex.intValue) {
        if (currentLineIndex.intValue >= 0) listState.animateScrollToItem(currentLineIndex.intValue)
    }

    Dialog(onDismissRequest = onDismiss) {
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(bgm.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, "关闭") }
                }
                LazyColumn(state = listState, modifier = Modifier.fillMaxWidth().height(240.dp)) {
                    items(bgm.lyrics.size) { LrcPreviewLineItem(bgm.lyrics, currentLineIndex)(this, it) }
                }
                Slider(
                    value = if (lrcPreviewDuration(duration) > 0) currentPosition.longValue.toFloat() / lrcPreviewDuration(duration) else 0f,
                    onValueChange = LrcPreviewSeekHandler(duration, currentPosition, mediaPlayer)
                )
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(formatPlayTime(currentPosition.longValue), style = MaterialTheme.typography.labelSmall)
                    Text(formatPlayTime(duration.longValue), style = MaterialTheme.typography.labelSmall)
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    IconButton(onClick = LrcPreviewRewindHandler(mediaPlayer, currentPosition)) { Icon(Icons.Default.Replay10, "后退10秒") }
                    FilledIconButton(onClick = LrcPreviewPlayPauseHandler(mediaPlayer, isPlaying), modifier = Modifier.size(56.dp)) {
                        LrcPreviewPlayPauseIcon(isPlaying)()
                    }
                    IconButton(onClick = LrcPreviewFastForwardHandler(mediaPlayer, currentPosition)) { Icon(Icons.Default.Forward10, "前进10秒") }
                }
            }
        }
    }
}

/**
 * Opens the track of a lyrics dialog into [mediaPlayer] (null when it can't be read), with its
 * length in [duration]; released when the dialog leaves or the file changes.
 */
@Composable
internal fun TrackPlayerEffect(filePath: String, mediaPlayer: MutableState<MediaPlayer?>, duration: MutableLongState?, onCompletion: () -> Unit) {
    // Keyed on the path, so a new file releases the old player before a new one is opened.
    DisposableEffect(filePath) {
        // setDataSource and prepare throw on a file that can't be read. The player is then null,
        // and callers that use ?. do nothing.
        val player = runCatching {
            MediaPlayer().apply {
                setDataSource(filePath)
                setOnCompletionListener { onCompletion() }
                // prepare runs synchronously, so the duration below is already known.
                prepare()
            }
        }.onFailure { it.printStackTrace() }.getOrNull()
        mediaPlayer.value = player
        // The duration is 0 when there is no player.
        duration?.longValue = player?.duration?.toLong() ?: 0L
        onDispose {
            // The player is released before the state is cleared, so no handler is left holding a
            // player that is still open.
            player?.release()
            mediaPlayer.value = null
        }
    }
}
