/*
 * Renders one lyric row for a lazy list. The row at the current-line index gets the larger title
 * style and the primary color. Every other row gets the body style in a faded variant color. All
 * rows are centered across the full width.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brimevo.data.model.LrcLine

class LrcPreviewLineItem(
    private val items: List<LrcLine>,
    private val currentLineIndex: MutableIntState
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        val line = items[index]
        // Only an exact index match counts as current, so at most one row is highlighted at a
        // time.
        val isCurrentLine = index == lrcPreviewCurrentLineIndex(currentLineIndex)
        Text(
            text = line.text,
            style = if (isCurrentLine) {
                MaterialTheme.typography.titleMedium
            } else {
                MaterialTheme.typography.bodyMedium
            },
            color = if (isCurrentLine) {
                MaterialTheme.colorScheme.primary
            } else {
                // Seventy percent alpha dims inactive lines so the current one stands out.
                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
            },
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp)
        )
    }
}
