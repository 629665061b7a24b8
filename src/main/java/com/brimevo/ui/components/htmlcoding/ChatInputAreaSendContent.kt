/*
 * Draws the send button's content, showing a small progress spinner while isLoading is true and a
 * send icon otherwise.
 */
package com.brimevo.ui.components.htmlcoding

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ChatInputAreaSendContent(private val isLoading: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (isLoading) {
            // The spinner is sized 20dp with a 2dp stroke and uses the theme's onPrimary color.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else {
            Icon(Icons.Default.Send, "\u53d1\u9001")
        }
    }
}
