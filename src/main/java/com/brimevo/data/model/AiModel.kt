package com.brimevo.data.model

/**
 * A model as the provider's model list gives it; prices are US dollars per million tokens, 0 when
 * the list gives none.
 */
data class AiModel(
    val id: String = "",
    val name: String = id,
    val provider: AiProvider = AiProvider.OPENAI,
    val contextLength: Int = 0,
    val inputPrice: Double = 0.0,
    val outputPrice: Double = 0.0,
    val capabilities: List<ModelCapability> = listOf(ModelCapability.TEXT),
)
