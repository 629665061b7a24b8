package com.brimevo.data.model

import java.util.UUID

/** An API key of a provider; [baseUrl], when set, replaces the provider's default base url. */
data class ApiKeyConfig(
    val id: String = UUID.randomUUID().toString(),
    val provider: AiProvider = AiProvider.OPENAI,
    val apiKey: String = "",
    val baseUrl: String? = null,
)
