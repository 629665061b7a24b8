/*
 * Lazy list item that draws the streaming message bubble from the current thinking and content
 * buffers.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.brimevo.ui.components.htmlcoding.StreamingMessageBubble

internal class StreamingBubbleItem(
    private val streamingThinking: MutableState<String>,
    private val streamingContent: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading both values during composition subscribes this item to them, so it recomposes
        // whenever either buffer changes.
        StreamingMessageBubble(
            thinkingContent = streamingThinking.value,
            currentContent = streamingContent.value
        )
    }
}
