// Stand-in for an OpenAI-style AI service (chat, models, images), which can't be had here: a small
// HTTP server on 127.0.0.1 whose replies are made from the request. Base url: http://127.0.0.1:PORT/v1
//
// - Every request needs a key, sent as `Authorization: Bearer KEY`, `x-api-key: KEY` or `?key=KEY`;
//   a key that does not begin with `sk-` gets 401 Unauthorized.
// - GET /v1/models lists the models of CATALOGUE in the OpenAI form with OpenRouter's
//   `context_length`, `pricing` (dollars per token) and `architecture` (input/output modalities).
// - POST /v1/chat/completions: a model not in the catalogue gets 404. The prompt is the text of the
//   last user message. The reply is one fenced code block in the language that the system message
//   names first among html, css, javascript and json (html when it names none):
//     html: a complete page whose title and heading are the prompt, and whose script logs it;
//     css: a rule colouring the body, commented with the prompt;
//     javascript: a script logging the prompt;
//     json: {"name": the prompt's first 20 characters, "description": the prompt, "code": a script logging it}.
//   When the system message tells how to ask for a picture (`[IMAGE: …]`) and the prompt mentions a
//   picture (图, image, picture, photo), the reply also asks for one: a line `[IMAGE: 为「prompt」配图]`.
//   The thinking says what was asked and in which language. With `"stream": true` it answers as
//   server-sent chunks, thinking first (`delta.reasoning_content`) then the reply (`delta.content`),
//   then `data: [DONE]`; otherwise as one `chat.completion` message.
//   The json object also holds "category" when the system message lists keys as `- KEY: text` lines:
//   the key whose text shares the most two-character pieces with the prompt (none when none does).
//   For the error paths: a prompt holding `[status NNN]` gets that status, and one holding
//   `[no code]` gets its json without "code".
// - With `"modalities"` holding "image" it draws a 256x256 PNG from the prompt: a background
//   coloured from the whole prompt, one disc per word (position, size and colour from the word) and
//   one small square per reference image sent with it; the message's `images` holds it as a data url.
//   Models whose output modalities hold no image answer such a request with 400.
package com.brimevo.stubs.ai

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.BindException
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class AiStubServer private constructor(private val server: HttpServer) : Closeable {
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/v1"

    override fun close() = server.stop(0)

    private class Model(val id: String, val name: String, val context: Int, val price: Double, val inputs: List<String>, val outputs: List<String>)

    companion object {
        private val CATALOGUE = listOf(
            Model("stub-chat", "Stub Chat", 128_000, 0.000001, listOf("text"), listOf("text")),
            Model("stub-reasoner", "Stub Reasoner", 64_000, 0.000004, listOf("text"), listOf("text")),
            Model("stub-vision", "Stub Vision", 32_000, 0.0000005, listOf("text", "image"), listOf("text")),
            Model("stub-image", "Stub Image", 8_000, 0.00003, listOf("text", "image"), listOf("image", "text")),
        )
        private val LANGUAGES = listOf("html", "css", "javascript", "json")
        private val gson = Gson()

        /** Starts on [port] of 127.0.0.1, or on a free port when it is 0 or taken. */
        fun start(port: Int = 0): AiStubServer {
            val server = try {
                HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            } catch (e: BindException) {
                HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            }
            server.executor = Executors.newCachedThreadPool { Thread(it, "ai-stub").apply { isDaemon = true } }
            server.createContext("/v1/") { exchange -> exchange.use { handle(it) } }
            server.start()
            return AiStubServer(server)
        }

        private fun handle(exchange: HttpExchange) {
            val key = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                ?: exchange.requestHeaders.getFirst("x-api-key")
                ?: exchange.requestURI.query?.split('&')?.find { it.startsWith("key=") }?.removePrefix("key=")
            val path = exchange.requestURI.path.removePrefix("/v1")
            when {
                // Any key beginning with sk- is accepted; the real service checks the key itself
                // and refuses unknown ones.
                key?.startsWith("sk-") != true -> error(exchange, 401, "invalid api key")
                exchange.requestMethod == "GET" && path == "/models" -> json(exchange, 200, models())
                exchange.requestMethod == "POST" && path == "/chat/completions" ->
                    chat(exchange, JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject)
                else -> error(exchange, 404, "no such endpoint: ${exchange.requestMethod} $path")
            }
        }

        private fun models() = JsonObject().apply {
            addProperty("object", "list")
            add("data", JsonArray().apply {
                CATALOGUE.forEach { m ->
                    add(JsonObject().apply {
                        addProperty("id", m.id)
                        addProperty("object", "model")
                        addProperty("owned_by", "stub")
                        addProperty("name", m.name)
                        addProperty("context_length", m.context)
                        add("pricing", JsonObject().apply { addProperty("prompt", m.price.toString()); addProperty("completion", (m.price * 2).toString()) })
                        add("architecture", JsonObject().apply {
                            add("input_modalities", gson.toJsonTree(m.inputs))
                            add("output_modalities", gson.toJsonTree(m.outputs))
                        })
                    })
                }
            })
        }

        private fun chat(exchange: HttpExchange, request: JsonObject) {
            // Only model, messages, modalities and stream are read; temperature, max_tokens and
            // other options are ignored and never change the reply.
            val modelId = request.get("model")?.asString
            val model = CATALOGUE.find { it.id == modelId } ?: return error(exchange, 404, "model not found: $modelId")
            val messages = request.getAsJsonArray("messages")?.map { it.asJsonObject }.orEmpty()
            val userMessage = messages.lastOrNull { it.get("role")?.asString == "user" }
            val prompt = userMessage?.let { textOf(it) }.orEmpty().trim()
            val system = messages.filter { it.get("role")?.asString == "system" }.joinToString("\n") { textOf(it) }.lowercase()
            val categories = messages.filter { it.get("role")?.asString == "system" }
                .flatMap { m -> Regex("(?m)^- ([A-Z_]+): (.+)$").findAll(textOf(m)).map { it.groupValues[1] to it.groupValues[2] }.toList() }
            Regex("\\[status (\\d{3})]").find(prompt)?.let { return error(exchange, it.groupValues[1].toInt(), "failed as the prompt asks") }
            val wantsImage = request.getAsJsonArray("modalities")?.any { it.asString == "image" } == true
            if (wantsImage) {
                if ("image" !in model.outputs) return error(exchange, 400, "model ${model.id} does not generate images")
                val references = userMessage?.get("content")?.takeIf { it.isJsonArray }?.asJsonArray?.count {
                    it.asJsonObject.get("type")?.asString == "image_url"
                } ?: 0
                val png = Base64.getEncoder().encodeToString(drawImage(prompt, references))
                val message = JsonObject().apply {
                    addProperty("role", "assistant")
                    addProperty("content", "已根据「$prompt」生成图像")
                    add("images", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("type", "image_url")
                            add("image_url", JsonObject().apply { addProperty("url", "data:image/png;base64,$png") })
                        })
                    })
                }
                return json(exchange, 200, completion(model.id, message))
            }
            val language = LANGUAGES.filter { it in system }.minByOrNull { system.indexOf(it) } ?: "html"
            val thinking = "用户的请求是「$prompt」，共 ${prompt.length} 个字。我会用 $language 写出来。"
            val asksImage = "[image:" in system && listOf("图", "image", "picture", "photo").any { it in prompt.lowercase() }
            val imageLine = if (asksImage) "[IMAGE: 为「$prompt」配图]\n\n" else ""
            val content = "好的，这是根据「$prompt」写的 $language：\n\n$imageLine```$language\n${code(language, prompt, categories)}\n```\n"
            if (request.get("stream")?.asBoolean == true) {
                exchange.responseHeaders.add("Content-Type", "text/event-stream")
                exchange.sendResponseHeaders(200, 0)
                val out = exchange.responseBody
                fun send(delta: JsonObject, finish: String? = null) {
                    val chunk = JsonObject().apply {
                        addProperty("object", "chat.completion.chunk")
                        addProperty("model", model.id)
                        add("choices", JsonArray().apply {
                            add(JsonObject().apply { addProperty("index", 0); add("delta", delta); addProperty("finish_reason", finish) })
                        })
                    }
                    out.write("data: $chunk\n\n".toByteArray())
                    out.flush()
                }
                // No chunk carries delta.role, which OpenAI sends in the first chunk, and none has
                // an id or created time.
                thinking.chunked(8).forEach { send(JsonObject().apply { addProperty("reasoning_content", it) }) }
                content.chunked(16).forEach { send(JsonObject().apply { addProperty("content", it) }) }
                send(JsonObject(), "stop")
                out.write("data: [DONE]\n\n".toByteArray())
                out.flush()
            } else {
                val message = JsonObject().apply {
                    addProperty("role", "assistant")
                    addProperty("content", content)
                    addProperty("reasoning_content", thinking)
                }
                json(exchange, 200, completion(model.id, message))
            }
        }

        private fun textOf(message: JsonObject): String {
            val content = message.get("content") ?: return ""
            return if (content.isJsonArray) {
                content.asJsonArray.map { it.asJsonObject }.filter { it.get("type")?.asString == "text" }.joinToString("\n") { it.get("text").asString }
            } else content.asString
        }

        private fun code(language: String, prompt: String, categories: List<Pair<String, String>>): String {
            val colour = "#%06x".format(prompt.hashCode() and 0x7f7f7f or 0x808080)
            return when (language) {
                "css" -> "/* $prompt */\nbody {\n  background: $colour;\n}"
                "javascript" -> "// $prompt\nconsole.log(${gson.toJson(prompt)});"
                "json" -> gson.toJson(buildMap {
                    put("name", prompt.take(20))
                    put("description", prompt)
                    category(prompt, categories)?.let { put("category", it) }
                    if ("[no code]" !in prompt) put("code", "console.log(${gson.toJson(prompt)});")
                })
                else -> {
                    val text = prompt.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    "<!DOCTYPE html>\n<html lang=\"zh\">\n<head>\n<meta charset=\"UTF-8\">\n<title>$text</title>\n" +
                        "<style>body { font-family: sans-serif; padding: 24px; background: $colour; }</style>\n</head>\n" +
                        "<body>\n<h1>$text</h1>\n<p>$text</p>\n<script>console.log(${gson.toJson(prompt)});</script>\n</body>\n</html>"
                }
            }
        }

        /** The key whose text shares the most two-character pieces with [prompt], the first on a tie; null when none shares one. */
        private fun category(prompt: String, categories: List<Pair<String, String>>): String? {
            val pieces = prompt.windowed(2).filter { it.isNotBlank() }.toSet()
            return categories.map { (key, text) -> key to pieces.count { it in text } }.filter { it.second > 0 }.maxByOrNull { it.second }?.first
        }

        private fun drawImage(prompt: String, references: Int): ByteArray {
            val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = Color(prompt.hashCode() and 0xffffff)
            g.fillRect(0, 0, 256, 256)
            prompt.split(Regex("\\s+")).filter { it.isNotEmpty() }.take(12).forEach { word ->
                val h = word.hashCode()
                val size = 24 + (h ushr 16 and 0x3f)
                g.color = Color(h and 0xffffff xor 0xffffff)
                g.fillOval((h and 0xff) % (256 - size), (h ushr 8 and 0xff) % (256 - size), size, size)
            }
            g.color = Color.WHITE
            repeat(references) { g.fillRect(8 + it * 20, 8, 14, 14) }
            g.dispose()
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }

        // Unlike OpenAI's, the completion has no id, created time or usage counts.
        private fun completion(model: String, message: JsonObject) = JsonObject().apply {
            addProperty("object", "chat.completion")
            addProperty("model", model)
            add("choices", JsonArray().apply {
                add(JsonObject().apply { addProperty("index", 0); add("message", message); addProperty("finish_reason", "stop") })
            })
        }

        // The error object holds only message; OpenAI's also has type, param and code.
        private fun error(exchange: HttpExchange, code: Int, message: String) =
            json(exchange, code, JsonObject().apply { add("error", JsonObject().apply { addProperty("message", message) }) })

        private fun json(exchange: HttpExchange, code: Int, body: JsonObject) {
            val bytes = body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }
}
