/*
 * Turns a flow of StreamEvent into UI state and, when the flow finishes, into stored data. While
 * streaming, thinking and content text are mirrored into Compose states, and Started resets the
 * chat state to an empty stream. On Done the full reply is parsed, saved as an assistant message,
 * added to the code library if it has code, and checkpointed. The streaming buffers are then
 * cleared and any image requests are reflected in the chat state. The thinking builder and content
 * reference come from the caller and are shared with it.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.brimevo.core.ai.StreamEvent
import com.brimevo.core.ai.htmlcoding.ChatState
import com.brimevo.core.ai.htmlcoding.CodeBlockParser
import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.core.ai.htmlcoding.MessageRole
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.SavedModel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

/**
 * Helper: feeds streamed AI events into the chat state and stores the final reply.
 */
internal class StreamEventCollector(
    private val thinkingBuilder: StringBuilder,
    private val finalContent: AtomicReference<String>,
    private val storage: HtmlCodingStorage,
    private val session: HtmlCodingSession,
    private val userMessage: HtmlCodingMessage,
    private val imageModel: SavedModel?,
    private val chatState: MutableState<ChatState>,
    private val streamingThinking: MutableState<String>,
    private val streamingContent: MutableState<String>,
    private val currentSession: MutableState<HtmlCodingSession?>,
    private val apiKeys: State<List<ApiKeyConfig>>
) : FlowCollector<StreamEvent> {
    override suspend fun emit(event: StreamEvent) {
        when (event) {
            is StreamEvent.Started -> {
                writeChatState(chatState, ChatState.Streaming(""))
            }
            is StreamEvent.Thinking -> {
                // Thinking events carry deltas, so they are appended; Content events below already
                // carry the whole text, so they replace.
                thinkingBuilder.append(event.content)
                writeStreamingThinking(streamingThinking, thinkingBuilder.toString())
            }
            is StreamEvent.Content -> {
                writeStreamingContent(streamingContent, event.accumulated)
                finalContent.set(event.accumulated)
            }
            is StreamEvent.Done -> {
                finalContent.set(event.fullContent)
                // This reads back the value just set, so it parses exactly event.fullContent.
                val parsed = CodeBlockParser.parseResponse(finalContent.get())
                // Streamed thinking takes precedence; the parsed thinking is used only when no
                // Thinking event arrived.
                val assistantMessage = HtmlCodingMessage(
                    role = MessageRole.ASSISTANT,
                    content = parsed.textContent,
                    thinkingContent = if (thinkingBuilder.isNotEmpty()) thinkingBuilder.toString() else parsed.thinking,
                    codeBlocks = parsed.codeBlocks
                )
                // The returned session, possibly null, replaces currentSession as is.
                val updatedSession = storage.addMessage(session.id, assistantMessage)
                writeCurrentSession(currentSession, updatedSession)
                if (parsed.codeBlocks.isNotEmpty()) {
                    // The session captured at construction is used, so this takes its last three
                    // messages, which do not include this reply. Each becomes "role: first 100
                    // characters", and they are joined by newlines.
                    val recentMessages = session.messages.takeLast(3).joinToString("\n", transform = ChatMessageSummary)
                    storage.addToCodeLibrary(
                        sessionId = session.id,
                        messageId = assistantMessage.id,
                        userPrompt = userMessage.content,
                        codeBlocks = parsed.codeBlocks,
                        conversationContext = recentMessages
                    )
                }
                // Integer division halves the count: for example, 7 messages give the label "#3",
                // and a null session gives "#0".
                val messageCount = updatedSession?.messages?.size ?: 0
                storage.createConversationCheckpoint(session.id, "对话 #${messageCount / 2}")
                writeStreamingContent(streamingContent, "")
                writeStreamingThinking(streamingThinking, "")
                // Image requests are acted on only when an image model exists and an API key with
                // its apiKeyId is found; otherwise they are skipped without notice.
                if (imageModel != null && parsed.imageRequests.isNotEmpty()) {
                    val imageApiKey = readApiKeys(apiKeys).find { it.id == imageModel.apiKeyId }
                    if (imageApiKey != null) {
                        for (imgReq in parsed.imageRequests) {
                            // Each request overwrites the chat state, so after the loop only the
                            // last prompt's GeneratingImage state remains.
                            writeChatState(chatState, ChatState.GeneratingImage(imgReq.prompt))
                        }
                    }
                }
            }
            is StreamEvent.Error -> {
                // The exception ends collection and propagates to whoever collects the flow; the
                // chat state is left unchanged here.
                throw Exception(event.message)
            }
            else -> { }
        }
    }
}
