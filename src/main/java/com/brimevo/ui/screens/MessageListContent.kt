/*
 * Turns the current session's messages into lazy-list rows. It then adds a streaming bubble and an
 * image-generation indicator when the shared state calls for them. Each row connects a
 * MessageBubble to handlers for edit, copy, feedback and code preview. Copy saves the text to
 * storage in a coroutine on the given scope and shows a toast at once. Every input is a Compose
 * MutableState, so reading them inside invoke ties the list to those states.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListScope
import com.brimevo.core.ai.htmlcoding.ChatState
import com.brimevo.core.ai.htmlcoding.ClipboardEntryType
import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.ui.components.htmlcoding.MessageBubble
import kotlinx.coroutines.launch

/**
 * Build the LazyList items for chat messages + streaming content + generating image indicator.
 */
internal class MessageListContent(
    private val currentSession: androidx.compose.runtime.MutableState<HtmlCodingSession?>,
    private val editingMessage: androidx.compose.runtime.MutableState<HtmlCodingMessage?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val context: Context,
    private val streamingContent: androidx.compose.runtime.MutableState<String>,
    private val streamingThinking: androidx.compose.runtime.MutableState<String>,
    private val chatState: androidx.compose.runtime.MutableState<ChatState>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val session = currentSession.value
        // With no session the message list is empty, but the streaming and image rows below can
        // still appear.
        val messages = session?.messages ?: emptyList()
        // Rows are keyed by message id, so ids must be unique within a session, because LazyColumn
        // throws on duplicate keys.
        lazyColumn.items(
            count = messages.size,
            key = { index: Int -> messages[index].id }
        ) { index: Int ->
            val message = messages[index]
            MessageBubble(
                message = message,
                onEdit = EditUserMessage(message, editingMessage),
                onCopy = { content ->
                    scope.launch {
                        // This write is launched without being awaited, so the toast below shows
                        // before the storage write finishes.
                        storage.addToClipboard(
                            content = content,
                            type = ClipboardEntryType.MESSAGE
                        )
                    }
                    ShowCopiedToast(context)(content)
                },
                onFeedback = { _ ->
                    Toast.makeText(context, "✓", Toast.LENGTH_SHORT).show()
                },
                onPreviewCode = PreviewCodeBlock(scope, storage, context, currentSession)
            )
        }

        // Streaming content (show while generating)
        if (streamingContent.value.isNotEmpty() || streamingThinking.value.isNotEmpty()) {
            // Shown when either text is non-empty, for example when thinking already has text but
            // content is still empty.
            lazyColumn.item {
                StreamingBubbleItem(streamingThinking, streamingContent)(this)
            }
        }

        // Generating image indicator
        if (chatState.value is ChatState.GeneratingImage) {
            lazyColumn.item {
                GeneratingImageItem(chatState)(this)
            }
        }
    }
}
