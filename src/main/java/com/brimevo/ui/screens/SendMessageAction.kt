/*
 * Callable that holds everything sendMessage needs, from the input text and attached images to the
 * streaming buffers, so it can be passed wherever a no-argument action is expected. It keeps the
 * State holders, not their values, so each invoke hands the current holders to sendMessage, which
 * reads and writes them itself.
 */
package com.brimevo.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.brimevo.core.ai.AiApiClient
import com.brimevo.core.ai.htmlcoding.ChatState
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.SavedModel

import kotlinx.coroutines.CoroutineScope

/**
 * savedModels and apiKeys are read-only State here, while every other holder is a MutableState
 * that sendMessage is able to write.
 */
internal class SendMessageAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val inputText: MutableState<String>,
    private val chatState: MutableState<ChatState>,
    private val currentSession: MutableState<HtmlCodingSession?>,
    private val showConfigSheet: MutableState<Boolean>,
    private val storage: HtmlCodingStorage,
    private val apiClient: AiApiClient,
    private val attachedImages: MutableState<List<String>>,
    private val savedModels: State<List<SavedModel>>,
    private val apiKeys: State<List<ApiKeyConfig>>,
    private val streamingContent: MutableState<String>,
    private val streamingThinking: MutableState<String>
) : () -> Unit {
    /**
     * Each argument is passed by name from the field of the same name, so a reordering of
     * sendMessage's parameters cannot silently swap same-typed states such as streamingContent and
     * streamingThinking.
     */
    override fun invoke() {
        sendMessage(
            context = context,
            scope = scope,
            inputText = inputText,
            chatState = chatState,
            currentSession = currentSession,
            showConfigSheet = showConfigSheet,
            storage = storage,
            apiClient = apiClient,
            attachedImages = attachedImages,
            savedModels = savedModels,
            apiKeys = apiKeys,
            streamingContent = streamingContent,
            streamingThinking = streamingThinking
        )
    }
}
