/*
 * Binds a checkpoint list, a date format and rollback and delete callbacks once, so that calling
 * the object with a lazy-list row index renders that row. The call looks up the checkpoint at the
 * index and passes it, with the shared format and callbacks, to a full-width rounded surface that
 * hosts the row content.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brimevo.core.ai.htmlcoding.ConversationCheckpoint

import java.text.SimpleDateFormat

class ConversationCheckpointItem(
    private val items: List<ConversationCheckpoint>,
    private val dateFormat: SimpleDateFormat,
    private val onRollback: (ConversationCheckpoint) -> Unit,
    private val onDelete: (ConversationCheckpoint) -> Unit
    ) {
@Composable
operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
    // index must lie within items, or the list lookup throws IndexOutOfBoundsException.
    val checkpoint = items[index]
    ConversationCheckpointItemContainer(
        checkpoint = checkpoint,
        dateFormat = dateFormat,
        onRollback = onRollback,
        onDelete = onDelete
    )
}

}

@Composable
private fun ConversationCheckpointItemContainer(
    checkpoint: ConversationCheckpoint,
    dateFormat: SimpleDateFormat,
    onRollback: (ConversationCheckpoint) -> Unit,
    onDelete: (ConversationCheckpoint) -> Unit
) {
    // Fills with the theme's surfaceVariant at 50% alpha, clipped to 12 dp rounded corners.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
    ) {
        ConversationCheckpointContent(checkpoint, dateFormat, onRollback, onDelete)
    }
}
