package com.brimevo.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brimevo.core.bgm.LrcParser
import com.brimevo.data.model.BgmItem
import com.brimevo.data.model.LrcLine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** A lyric line while it is edited: its start time (ms) and text. */
data class EditableLrcLine(val time: Long, val text: String)

private fun replaceLine(lines: MutableState<List<EditableLrcLine>>, hasChanges: MutableState<Boolean>, index: Int, line: EditableLrcLine) {
    /**
     * The list is copied so the state receives a new value and recomposes. The index must lie
     * within the list.
     */
    lines.value = lines.value.toMutableList().also { it[index] = line }
    hasChanges.value = true
}

/**
 * -1 in the selection means no line is selected.
 */
internal fun selectLine(index: Int, selected: MutableIntState): () -> Unit = { selected.intValue = index }

internal fun editText(index: Int, line: EditableLrcLine, lines: MutableState<List<EditableLrcLine>>, hasChanges: MutableState<Boolean>): (String) -> Unit =
    { text -> replaceLine(lines, hasChanges, index, line.copy(text = text)) }

/** Sets the line's time to a typed time. */
internal fun editTime(index: Int, line: EditableLrcLine, lines: MutableState<List<EditableLrcLine>>, hasChanges: MutableState<Boolean>): (Long) -> Unit =
    { time -> replaceLine(lines, hasChanges, index, line.copy(time = time)) }

/** Shifts the line's time by a step (never below zero). */
internal fun shiftLineTime(line: EditableLrcLine, index: Int, lines: MutableState<List<EditableLrcLine>>, hasChanges: MutableState<Boolean>): (Long) -> Unit =
    { step -> replaceLine(lines, hasChanges, index, line.copy(time = (line.time + step).coerceAtLeast(0))) }

/** 设为当前: the line starts where the track is playing now, so it plays from there. */
internal fun setLineTimeToPosition(index: Int, line: EditableLrcLine, lines: MutableState<List<EditableLrcLine>>, position: MutableLongState, hasChanges: MutableState<Boolean>): () -> Unit =
    { replaceLine(lines, hasChanges, index, line.copy(time = position.longValue)) }

/** Moves the track to the line's time. */
internal fun seekTo(line: EditableLrcLine, mediaPlayer: MutableState<MediaPlayer?>, position: MutableLongState): () -> Unit = {
    mediaPlayer.value?.seekTo(line.time.toInt())
    position.longValue = line.time
}

/**
 * The selection is clamped to the new last index. It becomes -1 once the list is empty.
 */
internal fun deleteLine(index: Int, lines: MutableState<List<EditableLrcLine>>, hasChanges: MutableState<Boolean>, selected: MutableIntState): () -> Unit = {
    lines.value = lines.value.filterIndexed { i, _ -> i != index }
    hasChanges.value = true
    if (selected.intValue >= lines.value.size) selected.intValue = lines.value.size - 1
}

/**
 * Swaps the texts of lines [from] and [to]; the times stay in their places, so the lines stay in time
 * order. The selection goes with the moved text.
 */
internal fun moveLine(lines: List<EditableLrcLine>, from: Int, to: Int): List<EditableLrcLine> = lines.toMutableList().also {
    // Both reads use the unchanged input list, so the second assignment still sees the original
    // text of [from].
    it[from] = lines[from].copy(text = lines[to].text)
    it[to] = lines[to].copy(text = lines[from].text)
}

/**
 * Needs index ≥ 1; the line at index - 1 receives this text and becomes selected.
 */
internal fun moveUp(index: Int, lines: MutableState<List<EditableLrcLine>>, hasChanges: MutableState<Boolean>, selected: MutableIntState): () -> Unit = {
    lines.value = moveLine(lines.value, index, index - 1)
    hasChanges.value = true
    selected.intValue = index - 1
}

/**
 * Needs index + 1 within the list.
 */
internal fun moveDown(index: Int, lines: MutableState<List<EditableLrcLine>>, hasChanges: MutableState<Boolean>, selected: MutableIntState): () -> Unit = {
    lines.value = moveLine(lines.value, index, index + 1)
    hasChanges.value = true
    selected.intValue = index + 1
}

/** The edited lines as timed lyrics, each ending where the next begins. */
internal fun toLrcLines(lines: List<EditableLrcLine>): List<LrcLine> = LrcParser.withEndTimes(lines.map { LrcLine(it.time, 0, it.text) })

/**
 * 编辑歌词：the track plays above its lines; a line is selected to edit its text and time, set to the
 * playing time, sought to, deleted or moved. 保存 hands the lyrics to onSave and shows ✓ 歌词已保存.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LrcEditorDialog(bgm: BgmItem, onDismiss: () -> Unit, onSave: (List<LrcLine>) -> Unit) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // The lines are read from the track's lyrics once; later recompositions keep the edited copy.
    val editingLines = remember { mutableStateOf(bgm.lyrics.map { EditableLrcLine(it.startTime, it.text) }) }
    val selectedLineIndex = remember { mutableIntStateOf(-1) }
    val currentLineIndex = remember { mutableIntStateOf(-1) }
    val hasChanges = remember { mutableStateOf(false) }
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    val currentPosition = remember { mutableLongStateOf(0L) }
    val duration = remember { mutableLongStateOf(0L) }
    val focusRequester = remember { FocusRequester() }

    // When the track finishes, isPlaying is set back to false, so the next space press starts
    // playback again.
    TrackPlayerEffect(bgm.filePath, mediaPlayer, duration) { isPlaying.value = false }
    LaunchedEffect(Unit) {
        // Focus goes to the Scaffold so its onKeyEvent receives the keyboard shortcuts.
        focusRequester.requestFocus()
        while (true) {
            // The position is read from the player only while it plays. When paused it keeps the
            // value a seek or a line jump last set.
            mediaPlayer.value?.takeIf { isPlaying.value }?.let { currentPosition.longValue = it.currentPosition.toLong() }
            // This is the last line whose time has been reached; it is -1 before the first line.
            // For example, lines at 0, 5000 and 9000 ms with the position at 7000 give 1.
            currentLineIndex.intValue = editingLines.value.indexOfLast { it.time <= currentPosition.longValue }
            delay(200)
        }
    }
    // Clearing hasChanges disables the save button until the next edit. The trailing Unit makes
    // the lambda return Unit rather than the launched Job.
    val save = {
        onSave(toLrcLines(editingLines.value))
        hasChanges.value = false
        scope.launch { LyricsSavedSnackbar(snackbarHostState)() }
        Unit
    }

    // Turning off the platform default width lets the editor fill the screen width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Scaffold(
            modifier = Modifier
                .focusRequester(focusRequester)
                .focusable()
                .onKeyEvent { event -> event.type == KeyEventType.KeyDown && lrcShortcut(event.key, editingLines, selectedLineIndex, currentPosition, hasChanges, mediaPlayer, isPlaying) },
            topBar = {
                TopAppBar(
                    title = { Text("编辑歌词") },
                    navigationIcon = { IconButton(onClick = onDismiss) { LrcEditorCloseIcon() } },
                    actions = { TextButton(onClick = save, enabled = hasChanges.value) { SaveLyricsButtonContent() } }
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) }
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                LrcEditorPlaybackBar(currentPosition, duration, mediaPlayer, isPlaying)
                LazyColumn(
                    modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = LrcLinesBuilder(
                        editingLines, currentLineIndex, isPlaying, selectedLineIndex, hasChanges, currentPosition, mediaPlayer,
                        LrcParser::formatTime, LrcParser::parseTime
                    )
                )
            }
        }
    }
}

/**
 * The editor's keys: space plays or pauses, the up and down arrows select the line above or below,
 * Enter sets the selected line to the playing time. True when the key was one of them.
 */
private fun lrcShortcut(
    key: Key,
    lines: MutableState<List<EditableLrcLine>>,
    selected: MutableIntState,
    position: MutableLongState,
    hasChanges: MutableState<Boolean>,
    mediaPlayer: MutableState<MediaPlayer?>,
    isPlaying: MutableState<Boolean>
): Boolean {
    when (key) {
        Key.Spacebar -> {
            // Whether to pause or start is decided from the old isPlaying value. The flag flips
            // only when a player exists, so without a track it stays false.
            if (isPlaying.value) mediaPlayer.value?.pause() else mediaPlayer.value?.start()
            if (mediaPlayer.value != null) isPlaying.value = !isPlaying.value
        }
        // Up from no selection (-1) selects the first line.
        Key.DirectionUp -> selected.intValue = (selected.intValue - 1).coerceAtLeast(0)
        // With an empty list this stays at -1.
        Key.DirectionDown -> selected.intValue = (selected.intValue + 1).coerceAtMost(lines.value.size - 1)
        // When no line is selected, Enter does nothing.
        Key.Enter -> lines.value.getOrNull(selected.intValue)?.let { setLineTimeToPosition(selected.intValue, it, lines, position, hasChanges)() }
        else -> return false
    }
    return true
}

/** The help card under the lines: the keys the editor answers. */
@Composable
internal fun LrcKeyboardShortcuts() {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("快捷键", style = MaterialTheme.typography.labelLarge)
            Text("空格：播放/暂停　↑/↓：选择上一句/下一句　Enter：所选句设为当前时间", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * One lyric line of the editor. Unselected it shows its time and text; tapping selects it, and the
 * selected line shows fields for its time and text, ±0.1 s steps, 设为当前, seeking to it, delete and
 * (where there is a neighbour) move up and down.
 */
@Composable
internal fun LrcLineEditor(
    index: Int,
    line: EditableLrcLine,
    isCurrentLine: Boolean,
    isSelected: Boolean,
    formatTime: (Long) -> String,
    parseTime: (String) -> Long?,
    onLineSelect: () -> Unit,
    onTextChange: (String) -> Unit,
    onTimeChange: (Long) -> Unit,
    onTimeEdit: (Long) -> Unit,
    onPlayLine: () -> Unit,
    onSeekToLine: () -> Unit,
    onDelete: () -> Unit,
    onMoveUp: (() -> Unit)?,
    onMoveDown: (() -> Unit)?
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
        colors = CardDefaults.cardColors(
            containerColor = if (isCurrentLine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        // The click handler sits before the padding, so the padded area also selects the line.
        Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onLineSelect).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Lines are numbered from 1.
            Text("${index + 1}", style = MaterialTheme.typography.labelSmall, modifier = Modifier.width(24.dp))
            Text(formatTime(line.time), fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.width(12.dp))
            Text(line.text, modifier = Modifier.weight(1f))
        }
        if (isSelected) {
            // The time field keeps what is typed; a valid time goes to the line at once, and a time
            // changed by the buttons shows in the field.
            val timeText = remember(index) { mutableStateOf(formatTime(line.time)) }
            // The field is reformatted only when what is typed parses to a different time. Text
            // that already means this time is left as typed, mid-edit included.
            LaunchedEffect(line.time) { if (parseTime(timeText.value) != line.time) timeText.value = formatTime(line.time) }
            Column(modifier = Modifier.padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                OutlinedTextField(
                    value = line.text,
                    onValueChange = onTextChange,
                    label = { Text("歌词") },
                    modifier = Modifier.fillMaxWidth()
                )
                // Invalid text stays in the field and is flagged as an error. Only text that
                // parses reaches the line.
                OutlinedTextField(
                    value = timeText.value,
                    onValueChange = { text ->
                        timeText.value = text
                        parseTime(text)?.let(onTimeChange)
                    },
                    label = { Text("时间") },
                    isError = parseTime(timeText.value) == null,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Steps of 100 ms, clamped at 0, so 50 ms minus a step gives 0.
                    TextButton(onClick = { onTimeEdit(-100) }) { Text("-0.1秒") }
                    TextButton(onClick = { onTimeEdit(100) }) { Text("+0.1秒") }
                    TextButton(onClick = onPlayLine) { SetToCurrentTimeButtonContent() }
                    // The seek also sets the shown position at once, because the polling loop
                    // reads the player only while it plays.
                    IconButton(onClick = onSeekToLine) { Icon(Icons.Default.PlayArrow, "跳到此句", Modifier.size(18.dp)) }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (onMoveUp != null) IconButton(onClick = onMoveUp) { MoveLineUpIcon() }
                    if (onMoveDown != null) IconButton(onClick = onMoveDown) { MoveLineDownIcon() }
                    IconButton(onClick = onDelete) { DeleteLineIcon() }
                }
            }
        }
    }
}
