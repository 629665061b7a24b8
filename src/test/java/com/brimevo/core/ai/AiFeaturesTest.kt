/*
 * Exercises the AI config manager, AiApiClient and the feature-mapping helpers. Network calls go
 * to a local stub server that each test instance starts and closes afterwards. The first test
 * saves one key pointing at the stub and two models with different capabilities. It resolves the
 * model for each feature and drives streaming chat, plain chat and image generation through the
 * client, checking event order and payloads. The remaining tests cover error reporting and pure
 * mapping rules: capability fallbacks in SavedModel, model choice in modelForFeature, and
 * single-entry edits by FeatureMappingUpdater.
 */
package com.brimevo.core.ai

import androidx.compose.runtime.mutableStateOf
import com.brimevo.BrimeVoApplication
import com.brimevo.data.model.AiFeature
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel
import com.brimevo.data.model.modelForFeature
import com.brimevo.stubs.ai.AiStubServer
import com.brimevo.ui.screens.FeatureMappingUpdater
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiFeaturesTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own stub server, and stop
     * closes it afterwards.
     */
    private val server = AiStubServer.start()
    private val manager get() = BrimeVoApplication.instance.aiConfigManager
    private val client = AiApiClient()

    @After
    fun stop() = server.close()

    /**
     * The model id doubles as the SavedModel id, and every model points at key id "k", which
     * matches the key saved in the first test.
     */
    private fun model(id: String, vararg capabilities: ModelCapability, isDefault: Boolean = false) =
        SavedModel(id = id, model = AiModel(id = id), apiKeyId = "k", capabilities = capabilities.toList(), isDefault = isDefault)

    @Test
    fun featuresUseTheModelAndKeySetForThem() = runBlocking {
        manager.saveApiKey(ApiKeyConfig(id = "k", apiKey = "sk-test", baseUrl = server.baseUrl))
        manager.saveModel(model("stub-chat", ModelCapability.TEXT))
        manager.saveModel(model("stub-image", ModelCapability.IMAGE_GENERATION))
        // Only stub-chat has the TEXT capability, so HTML_CODING resolves to it, and its apiKeyId
        // leads back to the stub's key.
        val chatModel = manager.getModelForFeature(AiFeature.HTML_CODING)!!
        val key = manager.getApiKey(chatModel.apiKeyId)!!
        assertEquals("stub-chat", chatModel.model.id)

        // The expected stream shape is Started first, at least one Thinking event, Content events
        // carrying the running text, and Done last. Done's fullContent must equal the final
        // accumulated text.
        val events = client.chatStream(key, chatModel, listOf(ChatMessage("system", "写 HTML"), ChatMessage("user", "天气页面"))).toList()
        assertEquals(StreamEvent.Started, events.first())
        assertTrue(events.any { it is StreamEvent.Thinking })
        val done = events.last() as StreamEvent.Done
        assertEquals(done.fullContent, events.filterIsInstance<StreamEvent.Content>().last().accumulated)
        assertTrue(done.fullContent.contains("```html") && done.fullContent.contains("<title>天气页面</title>"))

        // MODULE_DEVELOPMENT also resolves to the text model here, and the stub's JSON reply
        // echoes the user message as its description.
        val module = client.chat(key, manager.getModelForFeature(AiFeature.MODULE_DEVELOPMENT)!!, listOf(ChatMessage("system", "返回 JSON"), ChatMessage("user", "去广告")))
        assertTrue(module.getOrThrow().contains("\"description\":\"去广告\""))

        val png = client.generateImage(key, manager.getModelForFeature(AiFeature.ICON_GENERATION)!!, "红色 圆形 图标").getOrThrow()
        // Bytes are signed in Kotlin, so each is masked with 0xff before comparing against the PNG
        // signature start: 0x89 followed by 'P', 'N', 'G'.
        assertEquals(listOf(0x89, 'P'.code, 'N'.code, 'G'.code), png.take(4).map { it.toInt() and 0xff })
    }

    @Test
    fun serverErrorsEndTheStreamWithAnError() = runBlocking {
        val key = ApiKeyConfig(apiKey = "sk-test", baseUrl = server.baseUrl)
        val events = client.chatStream(key, model("no-such-model", ModelCapability.TEXT), listOf(ChatMessage("user", "hi"))).toList()
        // A 404 from the stub does not throw out of the flow. It ends the stream with an Error
        // event that carries the status and the server's message.
        assertEquals(StreamEvent.Error("请求失败: 404 - model not found: no-such-model"), events.last())
        // Asking a text-only model for an image comes back as a failed Result rather than an
        // exception.
        assertTrue(client.generateImage(key, model("stub-chat", ModelCapability.TEXT), "x").isFailure)
    }

    @Test
    fun emptyOrMissingMappingsServeTheCapabilityDefaults() {
        // TEXT is limited to MODULE_DEVELOPMENT, so HTML_CODING is not supported.
        // IMAGE_GENERATION's empty set falls back to that capability's defaults, HTML_CODING_IMAGE
        // and ICON_GENERATION.
        val m = model("a", ModelCapability.TEXT, ModelCapability.IMAGE_GENERATION).copy(
            modelFeatures = mapOf(ModelCapability.TEXT to setOf(AiFeature.MODULE_DEVELOPMENT), ModelCapability.IMAGE_GENERATION to emptySet()),
        )
        assertTrue(m.supports(AiFeature.MODULE_DEVELOPMENT))
        assertFalse(m.supports(AiFeature.HTML_CODING))
        assertEquals(setOf(AiFeature.HTML_CODING_IMAGE, AiFeature.ICON_GENERATION), m.featuresFor(ModelCapability.IMAGE_GENERATION))
    }

    @Test
    fun theDefaultModelWinsAmongThoseServingTheFeature() {
        val models = listOf(model("a", ModelCapability.TEXT), model("b", ModelCapability.TEXT, isDefault = true), model("c", ModelCapability.IMAGE_GENERATION))
        // Models a and b both serve HTML_CODING and b is marked default, so b wins. Model c is the
        // only image model, and dropping it leaves ICON_GENERATION with no model, so the result is
        // null.
        assertEquals("b", modelForFeature(models, AiFeature.HTML_CODING)?.id)
        assertEquals("c", modelForFeature(models, AiFeature.ICON_GENERATION)?.id)
        assertEquals(null, modelForFeature(models.take(2), AiFeature.ICON_GENERATION))
    }

    @Test
    fun featureMappingUpdaterReplacesOneCapabilityOnly() {
        val state = mutableStateOf(mapOf(ModelCapability.TEXT to setOf(AiFeature.HTML_CODING), ModelCapability.VISION to setOf(AiFeature.HTML_CODING)))
        // The updater is invoked like a function. It swaps the TEXT entry for the new set and
        // leaves VISION untouched, even though both held the same feature.
        FeatureMappingUpdater(state, ModelCapability.TEXT)(setOf(AiFeature.MODULE_DEVELOPMENT))
        assertEquals(mapOf(ModelCapability.TEXT to setOf(AiFeature.MODULE_DEVELOPMENT), ModelCapability.VISION to setOf(AiFeature.HTML_CODING)), state.value)
    }
}
