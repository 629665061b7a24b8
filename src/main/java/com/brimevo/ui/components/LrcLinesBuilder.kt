/*
 * Supplies the rows of a LazyColumn for editing timed lyric lines, as a function applied to a
 * LazyListScope. Each row reads the state holders given to the constructor and gets its callbacks
 * from helper functions that receive those same holders, so edits made through them flow back into
 * the list.
 */
package com.brimevo.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Builds the lyric line list of the editor's LazyColumn.
 */
internal class LrcLinesBuilder(
    private val editingLines: MutableState<List<EditableLrcLine>>,
    private val currentLineIndex: MutableIntState,
    private val isPlaying: MutableState<Boolean>,
    private val selectedLineIndex: MutableIntState,
    private val hasChanges: MutableState<Boolean>,
    private val currentPosition: MutableLongState,
    private val mediaPlayer: MutableState<MediaPlayer?>,
    private val formatTime: (Long) -> String,
    private val parseTime: (String) -> Long?
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.itemsIndexed(editingLines.value) { index, line ->
            val lineIsCurrent = index == currentLineIndex.intValue && isPlaying.value
            val lineIsSelected = index == selectedLineIndex.intValue
            // Keyed only on index, so the selection callback is reused across recompositions until
            // the row's position changes.
            val onLineSelect = remember(index) { selectLine(index, selectedLineIndex) }
            // Keying on both index and line rebuilds the callback when the line changes, so it
            // never holds an outdated line.
            val onTextChange = remember(index, line) { editText(index, line, editingLines, hasChanges) }
            val onTimeChange = remember(index, line) { editTime(index, line, editingLines, hasChanges) }
            val onTimeShift = remember(line, index) { shiftLineTime(line, index, editingLines, hasChanges) }
            val onSetToCurrent = remember(index, line) { setLineTimeToPosition(index, line, editingLines, currentPosition, hasChanges) }
            // Keyed on line alone, because the seek target comes from the line and not from its
            // position.
            val onSeekToLine = remember(line) { seekTo(line, mediaPlayer, currentPosition) }
            val onDelete = remember(index) { deleteLine(index, editingLines, hasChanges, selectedLineIndex) }
            // The first row gets null, so it has no move-up action.
            val onMoveUp: (() -> Unit)? = if (index > 0) remember(index) { moveUp(index, editingLines, hasChanges, selectedLineIndex) } else null
            // With three lines, index 2 is not below 3 - 1, so only the last row gets null.
            val onMoveDown: (() -> Unit)? = if (index < editingLines.value.size - 1) remember(index) { moveDown(index, editingLines, hasChanges, selectedLineIndex) } else null

            // The shift callback goes in as onTimeEdit and the set-to-position callback as
            // onPlayLine.
            LrcLineEditor(
                index = index,
                line = line,
                isCurrentLine = lineIsCurrent,
                isSelected = lineIsSelected,
                formatTime = formatTime,
                parseTime = parseTime,
                onLineSelect = onLineSelect,
                onTextChange = onTextChange,
                onTimeChange = onTimeChange,
                onTimeEdit = onTimeShift,
                onPlayLine = onSetToCurrent,
                onSeekToLine = onSeekToLine,
                onDelete = onDelete,
                onMoveUp = onMoveUp,
                onMoveDown = onMoveDown
            )
        }

        // Added once after all lyric rows, so it always ends the list.
        lazyColumn.item {
            LrcKeyboardShortcuts()
        }
    }
}
