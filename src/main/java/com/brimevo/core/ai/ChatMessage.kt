package com.brimevo.core.ai

/** One message of a chat request: role `system`, `user` or `assistant`; [images] are file paths. */
data class ChatMessage(
    val role: String,
    val content: String,
    val images: List<String> = emptyList(),
)
