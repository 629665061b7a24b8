/*
 * Shows a small label in the primary colour with a checkpoint's message count. It is built as a
 * composable lambda class, so it fits any @Composable () -> Unit slot.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.core.ai.htmlcoding.ConversationCheckpoint

internal class ConversationCheckpointMessageCountLabel(
    private val checkpoint: ConversationCheckpoint
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The text is messageCount followed by a fixed suffix. It uses the same padding and
        // labelSmall style as the code count label, so the two line up side by side.
        Text(
            text = "${checkpoint.messageCount} 条消息",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
