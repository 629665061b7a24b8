package com.brimevo.core.export

import android.content.Context
import android.net.Uri
import com.brimevo.data.model.WebApp
import com.google.gson.GsonBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The outcome of an export: the folder written, or why it failed. */
sealed class ExportResult {
    data class Success(val path: String) : ExportResult()
    data class Error(val message: String) : ExportResult()
}

/**
 * Writes a created app as a project folder under the export folder: its configuration as JSON and
 * the local files it uses (icon, splash, media, HTML files).
 */
class AppExporter(private val context: Context) {
    private val gson = GsonBuilder().setPrettyPrinting().create()

    suspend fun exportApp(app: WebApp): ExportResult = export(app, "project")

    /** Exports the app as a template: the same project without its id and activation state. */
    suspend fun exportAsTemplate(app: WebApp): ExportResult =
        export(app.copy(id = 0, isActivated = false), "template")

    private suspend fun export(app: WebApp, kind: String): ExportResult = withContext(Dispatchers.IO) {
        try {
            // getExternalFilesDir returns null when external storage is unavailable, so
            // app-internal storage is used instead.
            val root = context.getExternalFilesDir("exports") ?: File(context.filesDir, "exports")
            // The timestamp gives every export its own folder, and a blank name becomes "app".
            val dir = File(root, "${app.name.ifBlank { "app" }}_${kind}_${System.currentTimeMillis()}")
            dir.mkdirs()
            File(dir, "$kind.json").writeText(gson.toJson(app))
            val paths = listOf(app.iconPath, app.splashConfig?.mediaPath, app.mediaConfig?.mediaPath) + app.htmlConfig?.htmlFiles.orEmpty().map { it.path }
            paths.mapNotNull { it?.let { path -> File(Uri.parse(path).path ?: path) } }.filter { it.isFile }
                .forEach { it.copyTo(File(dir, "files/${it.name}"), true) }
            ExportResult.Success(dir.absolutePath)
        } catch (e: Exception) {
            ExportResult.Error("导出失败: ${e.message}")
        }
    }
}
