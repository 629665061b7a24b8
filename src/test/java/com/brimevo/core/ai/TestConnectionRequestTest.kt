/*
 * Checks how TestConnectionRequest authenticates its probe for each provider, using a
 * MockWebServer whose base URL ends in /v1. Each helper call queues one response with the given
 * status, runs the request, and the test then inspects what was sent through takeRequest. The
 * default key has a leading space and a trailing newline, and every header or query check expects
 * it trimmed to sk-abc.
 */
package com.brimevo.core.ai

import com.brimevo.data.model.AiProvider
import com.brimevo.data.model.ApiKeyConfig
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TestConnectionRequestTest {
    private val server = MockWebServer().apply { start() }
    private val base = server.url("/v1").toString()
    private val client = AiApiClient()

    @After
    fun stop() = server.shutdown()

    private fun test(provider: AiProvider, key: String = " sk-abc\n", status: Int = 200) = runBlocking {
        server.enqueue(MockResponse().setResponseCode(status))
        // TestConnectionRequest is invoked as a function and returns a Result. runBlocking lets
        // the non-suspending tests call it directly.
        TestConnectionRequest(ApiKeyConfig(provider = provider, apiKey = key, baseUrl = base), client)()
    }

    @Test
    fun anthropicSendsTheKeyAsXApiKeyWithAVersion() {
        assertTrue(test(AiProvider.ANTHROPIC).getOrThrow())
        val request = server.takeRequest()
        // The probe goes to the base URL plus /models. For Anthropic the key travels in x-api-key
        // alongside a fixed anthropic-version header, and no Authorization header is sent.
        assertEquals("/v1/models", request.path)
        assertEquals("sk-abc", request.getHeader("x-api-key"))
        assertEquals("2023-06-01", request.getHeader("anthropic-version"))
        assertEquals(null, request.getHeader("Authorization"))
    }

    @Test
    fun googleSendsTheKeyAsAQueryParameter() {
        assertTrue(test(AiProvider.GOOGLE).getOrThrow())
        val request = server.takeRequest()
        // Google gets the trimmed key as a key query parameter and no key header.
        assertEquals("/v1/models?key=sk-abc", request.path)
        assertEquals(null, request.getHeader("x-api-key"))
    }

    @Test
    fun othersSendABearerTokenAndANon2xxIsAFailure() {
        assertTrue(test(AiProvider.DEEPSEEK).getOrThrow())
        assertEquals("Bearer sk-abc", server.takeRequest().getHeader("Authorization"))
        val failed = test(AiProvider.OPENAI, status = 403)
        // MockWebServer sends "Client Error" as the reason phrase for a 4xx code, and the failure
        // message carries it after the status.
        assertEquals("连接失败: 403 - Client Error", failed.exceptionOrNull()?.message)
    }

    @Test
    fun aBadUrlIsAFailureNotAThrow() = runBlocking {
        // No baseUrl is given here; the test expects a failed Result rather than an exception
        // escaping.
        val result = TestConnectionRequest(ApiKeyConfig(provider = AiProvider.CUSTOM, apiKey = "sk-abc"), client)()
        assertTrue(result.isFailure)
    }
}
