// A real APK needs its code compiled, its manifest rewritten under a new package and name, and a
// signature, which no served package here does. ApkBuilder takes this app's own installed APK as
// the template where it can be read (its code, manifest and resources, without the old signature)
// and adds the created app: its ShellConfig as the asset ShellActivity reads, an HTML app's files
// and the splash image or video. It leaves out the new package name, label, icon and the signing;
// a media app's file and its music stay at their paths on this device.
package com.brimevo.core.apkbuilder

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brimevo.core.shell.ShellConfig
import com.brimevo.data.model.AppType
import com.brimevo.data.model.WebApp
import com.google.gson.Gson
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The outcome of a build: the APK written, or why it failed. */
sealed class BuildResult {
    data class Success(val apkFile: File) : BuildResult()
    data class Error(val message: String) : BuildResult()
}

class ApkBuilder(private val context: Context) {

    /** Packs [webApp] into an APK under the app's `apk` folder, reporting progress (0 to 100) and a status. */
    suspend fun buildApk(webApp: WebApp, onProgress: (Int, String) -> Unit): BuildResult = withContext(Dispatchers.IO) {
        try {
            onProgress(10, "正在准备资源")
            val assets = LinkedHashMap<String, File>()
            var config = ShellConfig.from(webApp)
            if (webApp.appType == AppType.HTML) {
                config.htmlConfig.htmlFiles.forEach { assets["html/${it.name}"] = localFile(it.path) }
                // An HTML app's pages travel inside the APK, so the packed config carries no
                // target URL.
                config = config.copy(targetUrl = "")
            }
            // The splash is packed only when it is enabled. mediaPath is rewritten from the device
            // path to the asset name, e.g. /sdcard/intro.mp4 becomes splash/intro.mp4.
            config.splashConfig.mediaPath?.takeIf { config.splashEnabled }?.let { path ->
                val name = "splash/${File(path).name}"
                assets[name] = localFile(path)
                config = config.copy(splashConfig = config.splashConfig.copy(mediaPath = name))
            }
            // Every file is checked before the output is opened, so a missing one yields Error and
            // no APK file is written.
            assets.values.firstOrNull { !it.isFile }?.let { return@withContext BuildResult.Error("找不到文件: ${it.path}") }
            onProgress(40, "正在打包")
            val apk = File(File(context.filesDir, "apk").apply { mkdirs() }, "${webApp.name.ifBlank { "app" }}_${webApp.id}.apk")
            // Template entries go first. Skipping META-INF drops the old signature. The template's
            // own config asset is skipped because ZipOutputStream rejects a duplicate entry name,
            // and the new config is written below.
            ZipOutputStream(apk.outputStream()).use { zip ->
                context.applicationInfo.sourceDir?.let(::File)?.takeIf { it.isFile }?.let { template ->
                    ZipFile(template).use { source ->
                        source.entries().asSequence()
                            .filter { !it.isDirectory && !it.name.startsWith("META-INF/") && it.name != "assets/${ShellConfig.ASSET_NAME}" }
                            .forEach { entry ->
                                zip.putNextEntry(ZipEntry(entry.name))
                                source.getInputStream(entry).use { it.copyTo(zip) }
                            }
                    }
                }
                onProgress(70, "正在写入应用配置")
                zip.putNextEntry(ZipEntry("assets/${ShellConfig.ASSET_NAME}"))
                // Kotlin's toByteArray encodes as UTF-8.
                zip.write(Gson().toJson(config).toByteArray())
                assets.forEach { (name, file) ->
                    zip.putNextEntry(ZipEntry("assets/$name"))
                    file.inputStream().use { it.copyTo(zip) }
                }
            }
            onProgress(100, "构建完成")
            BuildResult.Success(apk)
        } catch (e: Exception) {
            // Any failure becomes Error. When the exception has no message, its toString is used.
            BuildResult.Error(e.message ?: e.toString())
        }
    }

    /** Hands [apkFile] to the system installer. */
    fun installApk(apkFile: File) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun localFile(path: String) = File(Uri.parse(path).path ?: path)
}
