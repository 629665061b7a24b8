/*
 * Shows a small label in the secondary colour with the number of code library ids in a checkpoint.
 * The class is itself a composable lambda, so it fits any @Composable () -> Unit slot.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.core.ai.htmlcoding.ConversationCheckpoint

internal class ConversationCheckpointCodeCountLabel(
    private val checkpoint: ConversationCheckpoint
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The count is the size of codeLibraryIds, read on each recomposition. An empty list shows
        // 0, followed by the fixed suffix.
        Text(
            text = "${checkpoint.codeLibraryIds.size} 个代码",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
