package com.brimevo.data.model

/**
 * An AI service: its name, the base url used when a key sets none, and the path of its model list.
 * Anthropic and Google authenticate their own way (see TestConnectionRequest); the others are
 * OpenAI-style.
 */
enum class AiProvider(val displayName: String, val baseUrl: String, val modelsEndpoint: String) {
    OPENAI("OpenAI", "https://api.openai.com/v1", "/models"),
    ANTHROPIC("Anthropic", "https://api.anthropic.com/v1", "/models"),
    GOOGLE("Google Gemini", "https://generativelanguage.googleapis.com/v1beta", "/models"),
    DEEPSEEK("DeepSeek", "https://api.deepseek.com/v1", "/models"),
    OPENROUTER("OpenRouter", "https://openrouter.ai/api/v1", "/models"),
    CUSTOM("自定义", "", "/models"),
}
