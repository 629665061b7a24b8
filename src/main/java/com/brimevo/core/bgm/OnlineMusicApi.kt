package com.brimevo.core.bgm

import android.content.Context
import com.brimevo.BrimeVoApplication
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/** A singer of an online track. */
data class OnlineSinger(val id: String = "", val name: String = "")

/** An online track: its audio URL and its LRC lyrics, if it has any. */
data class OnlineMusicData(
    val id: String = "",
    val title: String = "",
    val singers: List<OnlineSinger> = emptyList(),
    val url: String = "",
    val lrc: String? = null,
)

/** The answer of the online music API: its data, or the message of what went wrong. */
sealed class OnlineMusicResult<out T> {
    data class Success<T>(val data: T) : OnlineMusicResult<T>()
    data class Error(val message: String) : OnlineMusicResult<Nothing>()
}

/**
 * Client of the online music API: `GET {baseUrl}/search?keyword=K` answers `{"code":200,"data":[track...]}`,
 * `GET {baseUrl}/random` answers `{"code":200,"data":track}`; a failure answers its HTTP status with
 * `{"code":..,"msg":".."}`. The base URL and the search history are settings.
 */
object OnlineMusicApi {
    private const val PREFS = "online_music"
    private val gson = Gson()
    /**
     * These timeouts bound each call; reading a long search answer may take up to 30 s.
     */
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    /**
     * Each access reads the preferences through the application instance, so the object can be
     * used before any Context is passed in.
     */
    private val prefs get() = BrimeVoApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The API's base URL, a setting; blank until it is set. */
    var baseUrl: String
        get() = prefs.getString("base_url", "").orEmpty()
        set(value) = prefs.edit().putString("base_url", value.trimEnd('/')).apply()

    /** The keywords searched, newest first. */
    var searchHistory: List<String>
        get() = gson.fromJson(prefs.getString("search_history", "[]"), object : TypeToken<List<String>>() {}.type)
        set(value) = prefs.edit().putString("search_history", gson.toJson(value)).apply()

    suspend fun searchMusic(keyword: String): OnlineMusicResult<List<OnlineMusicData>> =
        request("search", mapOf("keyword" to keyword)) { data -> gson.fromJson(data, object : TypeToken<List<OnlineMusicData>>() {}.type) }

    suspend fun getRandomMusic(): OnlineMusicResult<OnlineMusicData> =
        request("random", emptyMap()) { data -> gson.fromJson(data, OnlineMusicData::class.java) }

    /**
     * The request runs on the IO dispatcher, and read is given only a `data` field that is
     * present.
     */
    private suspend fun <T> request(path: String, query: Map<String, String>, read: (JsonElement) -> T): OnlineMusicResult<T> =
        withContext(Dispatchers.IO) {
            // The setter trims the trailing '/', so no double slash appears; a blank base URL
            // gives "/search", which is not an HTTP URL, so it yields an Error.
            val url = "$baseUrl/$path".toHttpUrlOrNull()?.newBuilder()
                ?: return@withContext OnlineMusicResult.Error("音乐接口地址无效: $baseUrl")
            // addQueryParameter encodes the keyword, so spaces and non-ASCII text are sent safely.
            query.forEach { (k, v) -> url.addQueryParameter(k, v) }
            try {
                // use closes the response on every path, including when read throws.
                client.newCall(Request.Builder().url(url.build()).build()).execute().use { response ->
                    val body = runCatching { gson.fromJson(response.body?.string(), JsonObject::class.java) }.getOrNull()
                    // The body is null when it is not JSON, and `msg` is taken only when it is a
                    // primitive.
                    val message = body?.get("msg")?.takeIf { it.isJsonPrimitive }?.asString
                    when {
                        // The HTTP status is checked first, so the server's `msg` is preferred
                        // over the bare status code.
                        !response.isSuccessful -> OnlineMusicResult.Error(message ?: "请求失败: HTTP ${response.code}")
                        body?.get("data") == null -> OnlineMusicResult.Error(message ?: "返回数据格式错误")
                        else -> OnlineMusicResult.Success(read(body.get("data")))
                    }
                }
            } catch (e: Exception) {
                // This also catches read failing on `data` of the wrong shape, not just network
                // errors.
                OnlineMusicResult.Error("网络错误: ${e.message}")
            }
        }
}
