package com.brimevo.core.bgm

import android.content.Context
import android.net.Uri
import com.brimevo.data.model.BgmItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Keeps the music in app storage: copies picked audio and covers into `filesDir`, downloads online
 * tracks there, lists the preset tracks shipped in the `bgm` assets folder (an `.lrc` file beside a
 * track holds its lyrics), and keeps the user's tracks (and edits of presets) as JSON in settings.
 */
object BgmFileManager {
    private const val PRESET_DIR = "bgm"
    private val gson = Gson()
    /**
     * The client is created on the first download. execute() blocks, so downloadBgm must run off
     * the main thread, where Android rejects network calls.
     */
    private val client by lazy { OkHttpClient() }

    /** Copies the picked audio into app storage; the path of the copy, or null when it can't be read. */
    fun saveBgmFromUri(context: Context, uri: Uri, name: String): String? =
        context.contentResolver.openInputStream(uri)?.use { save(File(context.filesDir, "bgm"), name, extensionOf(uri, "mp3"), it) }

    /** Copies the picked cover image into app storage; the path of the copy, or null. */
    fun saveCoverFromUri(context: Context, uri: Uri, name: String): String? =
        context.contentResolver.openInputStream(uri)?.use { save(File(context.filesDir, "bgm_covers"), name, extensionOf(uri, "jpg"), it) }

    /** Downloads an online track into app storage; the path, or null when the server refuses it. */
    fun downloadBgm(context: Context, url: String, name: String): String? =
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body?.takeIf { response.isSuccessful } ?: return null
            // The extension comes from the last URL segment, e.g. song.ogg gives ogg. A segment
            // without a dot gives mp3.
            save(File(context.filesDir, "bgm"), name, url.substringAfterLast('/').substringAfterLast('.', "mp3"), body.byteStream())
        }

    /** The presets, then the user's tracks; a preset the user edited shows as edited. */
    fun getAllBgm(context: Context): List<BgmItem> {
        val saved = getSavedBgm(context)
        val byId = saved.associateBy { it.id }
        // A saved item with a preset's id replaces that preset in place. Saved presets are not
        // appended again, so one whose asset is gone drops out.
        return getPresetBgm(context).map { byId[it.id] ?: it } + saved.filter { !it.isPreset }
    }

    /** Adds the track to the saved ones, or replaces the saved one with its id. */
    fun saveBgm(context: Context, item: BgmItem) {
        val saved = getSavedBgm(context)
        // Replacing keeps the item's position in the list.
        val list = if (saved.any { it.id == item.id }) saved.map { if (it.id == item.id) item else it } else saved + item
        prefs(context).edit().putString("items", gson.toJson(list)).apply()
    }

    /** The preset tracks of the `bgm` assets folder, copied into app storage once so they play from a file. */
    fun getPresetBgm(context: Context): List<BgmItem> {
        // Sorted because AssetManager.list gives no order guarantee. The lrc lookup below also
        // uses this list.
        val names = context.assets.list(PRESET_DIR).orEmpty().sorted()
        return names.filter { !it.endsWith(".lrc") }.map { file ->
            val target = File(context.filesDir, "bgm_preset/$file")
            // Copied only while no file exists. An asset changed later keeps the old copy.
            if (!target.exists()) {
                target.parentFile?.mkdirs()
                context.assets.open("$PRESET_DIR/$file").use { input -> target.outputStream().use { input.copyTo(it) } }
            }
            val base = file.substringBeforeLast('.')
            // Lyrics must share the base name, e.g. rain.mp3 with rain.lrc. For a.b.mp3 the base
            // is a.b.
            val lrc = "$base.lrc".takeIf { it in names }?.let { context.assets.open("$PRESET_DIR/$it").bufferedReader().readText() }
            BgmItem(id = "preset_$base", name = base, filePath = target.absolutePath, isPreset = true, lyrics = lrc?.let(LrcParser::parse).orEmpty())
        }
    }

    /**
     * The "[]" default gives an empty list before anything is saved.
     */
    private fun getSavedBgm(context: Context): List<BgmItem> =
        gson.fromJson(prefs(context).getString("items", "[]"), object : TypeToken<List<BgmItem>>() {}.type)

    private fun prefs(context: Context) = context.getSharedPreferences("bgm_library", Context.MODE_PRIVATE)

    /**
     * Extensions up to five characters are kept, e.g. clip.m4a gives m4a. A longer tail, or no
     * dot, uses the fallback.
     */
    private fun extensionOf(uri: Uri, fallback: String) =
        uri.lastPathSegment?.substringAfterLast('/')?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() && it.length <= 5 } ?: fallback

    private fun save(dir: File, name: String, extension: String, input: InputStream): String {
        dir.mkdirs()
        // Path separators, reserved characters and whitespace become "_". The millisecond suffix
        // keeps repeated saves of one name apart, e.g. "My Song" becomes My_Song_<millis>.mp3.
        val file = File(dir, "${name.replace(Regex("""[\\/:*?"<>|\s]"""), "_")}_${System.currentTimeMillis()}.$extension")
        file.outputStream().use { input.copyTo(it) }
        return file.absolutePath
    }
}
