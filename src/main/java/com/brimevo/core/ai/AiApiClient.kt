package com.brimevo.core.ai

import android.util.Base64
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.AiProvider
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The client of the AI services. Every call goes to the key's base url, or the provider's when the
 * key sets none, and sends the key the provider's way (as TestConnectionRequest does). The model
 * list is read in the OpenAI form (`data`, with OpenRouter's `context_length`, `pricing` and
 * `architecture` where given) or Google's (`models`). Chat and images use the OpenAI-compatible
 * `/chat/completions`: a streamed chat reads its server-sent `delta`s (`reasoning_content` or
 * `reasoning` is thinking, `content` the reply); an image is asked for with
 * `modalities: ["image", "text"]` and comes back in the reply message's `images` as a data url.
 */
class AiApiClient {
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

    /** The key as a header value: no surrounding blanks, nothing outside printable ASCII. */
    fun sanitize(key: String) = key.trim().filter { it in '!'..'~' }

    /** Success only for a 2xx reply to the key's model list; every other outcome is a failure. */
    suspend fun testConnection(apiKey: ApiKeyConfig): Result<Boolean> =
        withContext(Dispatchers.IO) { TestConnectionRequest(apiKey, this@AiApiClient)() }

    /** The models the key's provider lists. */
    suspend fun fetchModels(apiKey: ApiKeyConfig): Result<List<AiModel>> = withContext(Dispatchers.IO) {
        runCatching { parseModels(execute(request(apiKey, apiKey.provider.modelsEndpoint).get()), apiKey.provider) }
    }

    /** Streams the model's answer to [messages]: Started, Thinking and Content pieces, then Done or Error. */
    fun chatStream(
        apiKey: ApiKeyConfig,
        model: SavedModel,
        messages: List<ChatMessage>,
        temperature: Float = 0.7f,
    ): Flow<StreamEvent> = flow {
        emit(StreamEvent.Started)
        val body = chatBody(model, messages, temperature) { addProperty("stream", true) }
        client.newCall(request(apiKey, "/chat/completions").post(body).build()).execute().use { response ->
            if (!response.isSuccessful) {
                emit(StreamEvent.Error(errorMessage(response.code, response.message, response.body?.string().orEmpty())))
                return@flow
            }
            val source = response.body!!.source()
            val content = StringBuilder()
            while (true) {
                val line = source.readUtf8Line() ?: break
                if (!line.startsWith("data:")) continue
                val data = line.removePrefix("data:").trim()
                if (data == "[DONE]") break
                val delta = JsonParser.parseString(data).asJsonObject.getAsJsonArray("choices")
                    ?.firstOrNull()?.asJsonObject?.getAsJsonObject("delta") ?: continue
                (delta.string("reasoning_content") ?: delta.string("reasoning"))?.let { emit(StreamEvent.Thinking(it)) }
                delta.string("content")?.takeIf { it.isNotEmpty() }?.let {
                    content.append(it)
                    emit(StreamEvent.Content(it, content.toString()))
                }
            }
            emit(StreamEvent.Done(content.toString()))
        }
    }.catch { emit(StreamEvent.Error(it.message ?: it.toString())) }.flowOn(Dispatchers.IO)

    /** The model's whole answer to [messages], not streamed. */
    suspend fun chat(
        apiKey: ApiKeyConfig,
        model: SavedModel,
        messages: List<ChatMessage>,
        temperature: Float = 0.7f,
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val body = chatBody(model, messages, temperature) { addProperty("stream", false) }
            replyMessage(execute(request(apiKey, "/chat/completions").post(body)))?.string("content").orEmpty()
        }
    }

    /** An image drawn by the model from [prompt] and up to three reference images (file paths); the image's bytes. */
    suspend fun generateImage(
        apiKey: ApiKeyConfig,
        model: SavedModel,
        prompt: String,
        referenceImages: List<String> = emptyList(),
    ): Result<ByteArray> = withContext(Dispatchers.IO) {
        runCatching {
            val body = chatBody(model, listOf(ChatMessage("user", prompt, referenceImages)), null) {
                add("modalities", JsonArray().apply { add("image"); add("text") })
            }
            val url = replyMessage(execute(request(apiKey, "/chat/completions").post(body)))
                ?.getAsJsonArray("images")?.firstOrNull()?.asJsonObject
                ?.getAsJsonObject("image_url")?.string("url")
                ?: throw IOException("回复中没有图像")
            if (url.startsWith("data:")) Base64.decode(url.substringAfter(","), Base64.DEFAULT)
            else client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        }
    }

    private fun request(apiKey: ApiKeyConfig, path: String): Request.Builder {
        val base = apiKey.baseUrl ?: apiKey.provider.baseUrl
        return when (apiKey.provider) {
            AiProvider.ANTHROPIC -> Request.Builder().url("$base$path")
                .header("x-api-key", sanitize(apiKey.apiKey)).header("anthropic-version", "2023-06-01")
            AiProvider.GOOGLE -> Request.Builder().url("$base$path?key=${apiKey.apiKey.trim()}")
            else -> Request.Builder().url("$base$path").header("Authorization", "Bearer ${sanitize(apiKey.apiKey)}")
        }
    }

    /** The reply's body; a non-2xx reply throws with its status and the server's message. */
    private fun execute(builder: Request.Builder): String = client.newCall(builder.build()).execute().use { response ->
        val body = response.body?.string().orEmpty()
        if (!response.isSuccessful) throw IOException(errorMessage(response.code, response.message, body))
        body
    }

    private fun errorMessage(code: Int, message: String, body: String): String {
        val detail = runCatching { JsonParser.parseString(body).asJsonObject.getAsJsonObject("error").string("message") }.getOrNull()
        return "请求失败: $code - ${detail ?: message}"
    }

    private fun chatBody(model: SavedModel, messages: List<ChatMessage>, temperature: Float?, extra: JsonObject.() -> Unit) =
        JsonObject().apply {
            addProperty("model", model.model.id)
            add("messages", JsonArray().apply { messages.forEach { add(messageJson(it)) } })
            temperature?.let { addProperty("temperature", it) }
            extra()
        }.toString().toRequestBody("application/json".toMediaType())

    /** A message whose images go with its text as OpenAI content parts, each image as a data url. */
    private fun messageJson(message: ChatMessage) = JsonObject().apply {
        addProperty("role", message.role)
        if (message.images.isEmpty()) {
            addProperty("content", message.content)
        } else {
            add("content", JsonArray().apply {
                add(JsonObject().apply { addProperty("type", "text"); addProperty("text", message.content) })
                message.images.forEach { path ->
                    val file = File(path)
                    val mime = if (file.extension.lowercase() in setOf("jpg", "jpeg")) "image/jpeg" else "image/${file.extension.lowercase().ifEmpty { "png" }}"
                    val url = "data:$mime;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
                    add(JsonObject().apply {
                        addProperty("type", "image_url")
                        add("image_url", JsonObject().apply { addProperty("url", url) })
                    })
                }
            })
        }
    }

    private fun replyMessage(body: String): JsonObject? =
        JsonParser.parseString(body).asJsonObject.getAsJsonArray("choices")?.firstOrNull()?.asJsonObject?.getAsJsonObject("message")

    companion object {
        /** Reads a model list in the OpenAI form (`data`) or Google's (`models`). */
        fun parseModels(body: String, provider: AiProvider): List<AiModel> {
            val root = JsonParser.parseString(body).asJsonObject
            val list = root.getAsJsonArray("data") ?: root.getAsJsonArray("models") ?: JsonArray()
            return list.map { it.asJsonObject }.map { entry ->
                val id = entry.string("id") ?: entry.string("name").orEmpty().removePrefix("models/")
                val pricing = entry.getAsJsonObject("pricing")
                val inputs = entry.getAsJsonObject("architecture")?.getAsJsonArray("input_modalities")?.map { it.asString }
                val outputs = entry.getAsJsonObject("architecture")?.getAsJsonArray("output_modalities")?.map { it.asString }
                AiModel(
                    id = id,
                    name = entry.string("display_name") ?: entry.string("displayName") ?: entry.string("name")?.takeIf { entry.has("id") } ?: id,
                    provider = provider,
                    contextLength = (entry.get("context_length") ?: entry.get("inputTokenLimit"))?.asInt ?: 0,
                    inputPrice = pricing?.get("prompt")?.asDouble?.times(1_000_000) ?: 0.0,
                    outputPrice = pricing?.get("completion")?.asDouble?.times(1_000_000) ?: 0.0,
                    capabilities = ModelCapability.entries.filter {
                        when (it) {
                            ModelCapability.TEXT -> outputs == null || "text" in outputs
                            ModelCapability.VISION -> inputs != null && "image" in inputs
                            ModelCapability.IMAGE_GENERATION -> outputs != null && "image" in outputs
                        }
                    },
                )
            }
        }

        private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
    }
}
