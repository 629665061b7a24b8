// Stand-in for the online music API, which can't be had here: a small HTTP server on 127.0.0.1 and a
// free port that answers from the catalogue file shipped beside it (music-catalogue.json).
// - GET /search?keyword=K: the tracks whose title or a singer's name holds K (case ignored), as
//   {"code":200,"data":[track...]}; none gives 404 and no keyword 400, each as {"code":..,"msg":".."}.
// - GET /random: one track of the catalogue at random, as {"code":200,"data":track}.
// - GET /audio/ID.wav: the track's audio, a WAV tune (8 kHz, 8 bit, mono) made from its id, as long
//   as the catalogue's duration says.
// A track is {"id","title","singers":[{"id","name"}],"url","lrc"}; url points at /audio/ID.wav here.
package servers

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

class MusicServer(catalogueFile: File = SHIPPED) : Closeable {
    private val catalogue: List<JsonObject> = JsonParser.parseString(catalogueFile.readText()).asJsonArray.map { it.asJsonObject }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/search") { exchange -> handle(exchange) { search(query(exchange)["keyword"].orEmpty().trim()) } }
        createContext("/random") { exchange -> handle(exchange) { 200 to ok(track(catalogue.random())) } }
        createContext("/audio/") { exchange -> audio(exchange) }
        start()
    }

    /** The base URL the app's music API setting points at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)

    private fun search(keyword: String): Pair<Int, JsonObject> {
        if (keyword.isEmpty()) return 400 to error(400, "缺少关键词")
        val found = catalogue.filter { t ->
            t["title"].asString.contains(keyword, true) || t["singers"].asJsonArray.any { it.asJsonObject["name"].asString.contains(keyword, true) }
        }
        if (found.isEmpty()) return 404 to error(404, "未找到与“$keyword”相关的歌曲")
        return 200 to ok(JsonArray().apply { found.forEach { add(track(it)) } })
    }

    private fun track(t: JsonObject) = t.deepCopy().apply {
        remove("duration")
        addProperty("url", "$url/audio/${t["id"].asString}.wav")
    }

    private fun ok(data: com.google.gson.JsonElement) = JsonObject().apply { addProperty("code", 200); add("data", data) }

    private fun error(code: Int, msg: String) = JsonObject().apply { addProperty("code", code); addProperty("msg", msg) }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun handle(exchange: HttpExchange, answer: () -> Pair<Int, JsonObject>) {
        val (status, body) = answer()
        send(exchange, status, "application/json; charset=utf-8", Gson().toJson(body).toByteArray())
    }

    private fun audio(exchange: HttpExchange) {
        val id = exchange.requestURI.path.substringAfterLast('/').removeSuffix(".wav")
        val t = catalogue.firstOrNull { it["id"].asString == id }
            ?: return send(exchange, 404, "text/plain", "no such track".toByteArray())
        send(exchange, 200, "audio/wav", tune(id, t["duration"].asInt))
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The catalogue that ships with the stand-in (relative to the project, where Maven runs). */
        val SHIPPED = File("stubs/servers/music-catalogue.json")
        private const val RATE = 8000

        /** A WAV of [seconds] seconds: half-second notes of a pentatonic scale, picked by a random seeded with [id]. */
        fun tune(id: String, seconds: Int): ByteArray {
            val random = Random(id.hashCode())
            val scale = listOf(262.0, 294.0, 330.0, 392.0, 440.0, 523.0)
            val samples = ByteArray(RATE * seconds)
            var freq = scale[0]
            for (i in samples.indices) {
                if (i % (RATE / 2) == 0) freq = scale[random.nextInt(scale.size)]
                samples[i] = (128 + 60 * sin(2 * PI * freq * i / RATE)).toInt().toByte()
            }
            return wav(samples)
        }

        private fun wav(samples: ByteArray): ByteArray = ByteArrayOutputStream().apply {
            fun int(v: Int) = repeat(4) { write(v shr (8 * it) and 0xFF) }
            fun short(v: Int) = repeat(2) { write(v shr (8 * it) and 0xFF) }
            write("RIFF".toByteArray()); int(36 + samples.size); write("WAVEfmt ".toByteArray())
            int(16); short(1); short(1); int(RATE); int(RATE); short(1); short(8)
            write("data".toByteArray()); int(samples.size); write(samples)
        }.toByteArray()
    }
}
