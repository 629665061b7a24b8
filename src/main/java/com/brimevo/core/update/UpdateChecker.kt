package com.brimevo.core.update

import android.content.Context
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** The newest version the update source names. */
data class UpdateInfo(
    val versionName: String = "",
    val versionCode: Long = 0,
    val changelog: String = ""
)

/**
 * Asks the update source (a URL kept in the settings) for the newest version.
 */
class UpdateChecker(context: Context) {
    private val prefs = context.getSharedPreferences("update_settings", Context.MODE_PRIVATE)
    private val client = OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build()

    /** The update source's URL; blank when none is set. */
    var sourceUrl: String
        get() = prefs.getString(KEY_SOURCE_URL, "").orEmpty()
        set(value) { prefs.edit().putString(KEY_SOURCE_URL, value).apply() }

    /** Fetches the version file from the update source; throws when it cannot be had. */
    suspend fun fetchLatest(): UpdateInfo = withContext(Dispatchers.IO) {
        val url = sourceUrl
        if (url.isBlank()) throw IOException("未设置更新源")
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            Gson().fromJson(response.body!!.string(), UpdateInfo::class.java)
        }
    }

    private companion object {
        const val KEY_SOURCE_URL = "source_url"
    }
}
