/*
 * Runs a two-step editor that times lyrics against a track. In step one the user edits raw text.
 * Starting step two splits that text into lines and keeps a parallel list of millisecond stamps,
 * whose size is always the index of the next line to stamp. The play position is polled every 200
 * ms, but only while playing, and is read directly from the player when a line is stamped or the
 * track is rewound. Rewinding drops every stamp later than the new position. Going back to editing
 * clears all stamps. Finishing pairs each line with its stamp and hands the result to onComplete.
 */
package com.brimevo.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brimevo.core.bgm.LrcParser
import com.brimevo.data.model.BgmItem
import com.brimevo.data.model.LrcLine
import kotlinx.coroutines.delay

/**
 * 手动对齐歌词：paste the lyrics, then, while the track plays, stamp each line at the moment it is
 * sung; 后退3秒 steps the track back and un-stamps the lines after it. 完成 hands the timed lines to
 * onComplete.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManualLrcAlignerDialog(bgm: BgmItem, onDismiss: () -> Unit, onComplete: (List<LrcLine>) -> Unit) {
    // Prefills the editor with the text of the item's existing lyric lines, one per line, so a
    // song that already has lyrics can be re-aligned; their old times are not carried over.
    val lyricsText = remember { mutableStateOf(bgm.lyrics.joinToString("\n") { it.text }) }
    val aligning = remember { mutableStateOf(false) }
    // lines and times run in parallel: times holds one stamp per already-timed line, in line
    // order, so times.size is the index of the next line to stamp.
    val lines = remember { mutableStateOf<List<String>>(emptyList()) }
    val times = remember { mutableStateOf<List<Long>>(emptyList()) }
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    // The clock shown on screen. The polling loop and the rewind button update it, and it is the
    // fallback position when there is no player.
    val currentPosition = remember { mutableLongStateOf(0L) }

    // The trailing callback clears isPlaying. The player is reached only through mediaPlayer, and
    // each use of it below allows for null.
    TrackPlayerEffect(bgm.filePath, mediaPlayer, null) { isPlaying.value = false }
    // Polls for as long as the dialog stays composed. While paused, or with no player, it skips
    // the read, so the clock keeps its last value, such as the one set by a rewind.
    LaunchedEffect(Unit) {
        while (true) {
            mediaPlayer.value?.takeIf { isPlaying.value }?.let { currentPosition.longValue = it.currentPosition.toLong() }
            delay(200)
        }
    }
    // Stamping and rewinding read the player directly rather than the polled clock, which can be
    // up to 200 ms stale; without a player they fall back to the clock.
    val position = { mediaPlayer.value?.currentPosition?.toLong() ?: currentPosition.longValue }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("手动对齐歌词") },
                    navigationIcon = { IconButton(onClick = onDismiss) { ManualAlignerCloseIcon() } }
                )
            }
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                if (!aligning.value) {
                    Text("第一步：粘贴歌词，每行一句", style = MaterialTheme.typography.titleSmall)
                    OutlinedTextField(
                        value = lyricsText.value,
                        onValueChange = { lyricsText.value = it },
                        placeholder = { LyricsInputPlaceholder() },
                        modifier = Modifier.fillMaxWidth().height(280.dp)
                    )
                    // Start trims every line and drops empty ones, so blank separator lines never
                    // need a stamp: "a\n\n  b " gives [a, b]. It also clears the stamps, so
                    // starting again begins from the first line.
                    Button(
                        onClick = {
                            lines.value = lyricsText.value.lines().map { it.trim() }.filter { it.isNotEmpty() }
                            times.value = emptyList()
                            aligning.value = true
                        },
                        enabled = lyricsText.value.isNotBlank(),
                        modifier = Modifier.align(Alignment.End)
                    ) { StartAlignmentButtonContent() }
                } else {
                    // next is both the progress count shown as next/total and the index of the
                    // line drawn bold in the primary colour.
                    val next = times.value.size
                    Text("第二步：播放音乐，在每句开始时点「标记」（${next}/${lines.value.size}）", style = MaterialTheme.typography.titleSmall)
                    Text(formatPlayTime(currentPosition.longValue), fontFamily = FontFamily.Monospace, modifier = Modifier.align(Alignment.CenterHorizontally))
                    LazyColumn(modifier = Modifier.weight(1f)) {
                        itemsIndexed(lines.value) { i, text ->
                            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                                // Lines without a stamp yet show --:--.-- in place of a time.
                                Text(times.value.getOrNull(i)?.let(LrcParser::formatTime) ?: "--:--.--", fontFamily = FontFamily.Monospace, modifier = Modifier.padding(end = 12.dp))
                                Text(
                                    text,
                                    fontWeight = if (i == next) FontWeight.Bold else FontWeight.Normal,
                                    color = if (i == next) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
                                )
                            }
                        }
                    }
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceEvenly) {
                        // Moves back three seconds but never before 0. At 5000 ms with stamps
                        // [1200, 4100], it seeks to 2000 and keeps [1200], so the second line
                        // becomes next again. At 2500 ms it seeks to 0.
                        IconButton(onClick = {
                            val back = (position() - 3000).coerceAtLeast(0)
                            mediaPlayer.value?.seekTo(back.toInt())
                            currentPosition.longValue = back
                            times.value = times.value.filter { it <= back }
                        }) { RewindThreeSecondsIcon() }
                        // Toggles the player, then the flag. With no player neither one changes,
                        // so the button does nothing until a player exists.
                        FilledIconButton(
                            onClick = {
                                if (isPlaying.value) mediaPlayer.value?.pause() else mediaPlayer.value?.start()
                                if (mediaPlayer.value != null) isPlaying.value = !isPlaying.value
                            },
                            modifier = Modifier.size(56.dp)
                        ) { LrcPlayPauseIcon(isPlaying)() }
                        // Appends the current position as the next line's stamp. The button is
                        // disabled once every line has a stamp, which keeps times no longer than
                        // lines.
                        Button(onClick = { times.value = times.value + position() }, enabled = next < lines.value.size) { Text("标记") }
                    }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        // Returns to editing and clears the stamps. The text field keeps what was
                        // typed.
                        TextButton(onClick = { aligning.value = false; times.value = emptyList() }) { Text("重新编辑歌词") }
                        Button(
                            onClick = { onComplete(LrcParser.withEndTimes(lines.value.zip(times.value) { text, time -> LrcLine(time, 0, text) })) },
                            enabled = next == lines.value.size
                        ) { Text("完成") }
                    }
                }
            }
        }
    }
}
