/*
 * Checks that an API key works by sending a single authenticated GET to its provider's models
 * endpoint and returning the outcome as a Result. A base URL set on the key overrides the provider
 * default. The auth scheme depends on the provider, and the call goes through the owner's shared
 * client.
 */
package com.brimevo.core.ai

import com.brimevo.data.model.AiProvider
import com.brimevo.data.model.ApiKeyConfig
import okhttp3.Request

internal class TestConnectionRequest(
    private val apiKey: ApiKeyConfig,
    private val owner: AiApiClient
) {
    suspend operator fun invoke(): Result<Boolean> {
        return try {
            val effectiveBaseUrl = apiKey.baseUrl ?: apiKey.provider.baseUrl
            val modelsEndpoint = apiKey.provider.modelsEndpoint

            // Anthropic uses an x-api-key header plus a version header, Google a query parameter,
            // and every other provider a Bearer token.
            val request = when (apiKey.provider) {
                AiProvider.ANTHROPIC -> {
                    Request.Builder()
                        .url("$effectiveBaseUrl$modelsEndpoint")
                        .header("x-api-key", owner.sanitize(apiKey.apiKey))
                        .header("anthropic-version", "2023-06-01")
                        .get()
                        .build()
                }
                AiProvider.GOOGLE -> {
                    // Google takes the key as a query parameter instead of a header
                    Request.Builder()
                        .url("$effectiveBaseUrl$modelsEndpoint?key=${apiKey.apiKey.trim()}")
                        .get()
                        .build()
                }
                else -> {
                    Request.Builder()
                        .url("$effectiveBaseUrl$modelsEndpoint")
                        .header("Authorization", "Bearer ${owner.sanitize(apiKey.apiKey)}")
                        .get()
                        .build()
                }
            }

            // The use block closes the response whether or not the status succeeded.
            owner.client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Result.success(true)
                } else {
                    // A non-2xx status becomes a failure carrying its code and message rather than
                    // an exception.
                    Result.failure(Exception("连接失败: ${response.code} - ${response.message}"))
                }
            }
        } catch (e: Exception) {
            // Errors from building or executing the request, such as a malformed URL or a network
            // failure, are returned as failures instead of propagating.
            Result.failure(e)
        }
    }
}
