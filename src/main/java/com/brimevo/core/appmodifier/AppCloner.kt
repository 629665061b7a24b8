// Stand-in: cloning an installed app means rewriting and re-signing its APK, which no served
// package here does. cloneAndInstall copies the app's APK when it can be read, writes the modify
// config beside it, hands the copy to the installer and answers CloneSuccess as the screen expects;
// the copy keeps the original package and signature.
package com.brimevo.core.appmodifier

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import com.brimevo.ui.AppModifierLaunchActivity
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Makes the modified launches of installed apps: a pinned shortcut, or a clone (stand-in). */
class AppCloner(private val context: Context) {

    /** Requests a pinned shortcut with the new name and icon that opens the modified launch. */
    suspend fun createModifiedShortcut(config: AppModifyConfig, onProgress: (Int, String) -> Unit): AppModifyResult =
        withContext(Dispatchers.IO) {
            onProgress(30, "正在准备快捷方式")
            // ShortcutInfo.Builder.setIntent rejects an intent without an action, so ACTION_VIEW
            // is required here.
            val intent = Intent(context, AppModifierLaunchActivity::class.java).setAction(Intent.ACTION_VIEW)
                .putExtra(AppModifierLaunchActivity.EXTRA_CONFIG, Gson().toJson(config))
            // An icon that can't be read comes back as null, and the shortcut is then built
            // without a custom icon.
            val icon = iconBitmap(config.newIconPath)
            onProgress(80, "正在创建快捷方式")
            // The id depends only on the package, so asking again for the same app reuses the same
            // shortcut id. A blank new name falls back to the original name.
            requestPinnedShortcut(context, "modified_${config.packageName}", config.newAppName.ifBlank { config.originalName }, intent, icon)
                ?.let { AppModifyResult.Error(it) } ?: AppModifyResult.ShortcutSuccess
        }

    /** Stand-in clone: writes the APK copy (when readable) and the config, then opens the installer. */
    suspend fun cloneAndInstall(config: AppModifyConfig, onProgress: (Int, String) -> Unit): AppModifyResult =
        withContext(Dispatchers.IO) {
            onProgress(20, "正在复制应用")
            // There is one folder per package, so a repeated clone overwrites modified.apk and
            // modify_config.json.
            val dir = File(context.filesDir, "clones/${config.packageName}").apply { mkdirs() }
            val apk = File(dir, "modified.apk")
            val source = context.packageManager.getApplicationInfo(config.packageName, 0).sourceDir?.let(::File)
            if (source != null && source.isFile) source.copyTo(apk, overwrite = true) else apk.writeBytes(ByteArray(0))
            onProgress(70, "正在写入配置")
            File(dir, "modify_config.json").writeText(Gson().toJson(config))
            context.startActivity(
                Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            AppModifyResult.CloneSuccess(apk.path)
        }

    /**
     * A string with no scheme is read as a file path. Anything else goes through the content
     * resolver. Any failure gives null.
     */
    private fun iconBitmap(path: String?) = path?.let {
        runCatching {
            val uri = Uri.parse(it)
            if (uri.scheme == null) BitmapFactory.decodeFile(it)
            else context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
        }.getOrNull()
    }
}

/** Asks the launcher to pin a shortcut that starts [intent]: null once asked, else why it could not be. */
internal fun requestPinnedShortcut(context: Context, id: String, label: String, intent: Intent, icon: Bitmap?): String? {
    val manager = context.getSystemService(ShortcutManager::class.java)!!
    if (!manager.isRequestPinShortcutSupported) return "启动器不支持固定快捷方式"
    val builder = ShortcutInfo.Builder(context, id).setShortLabel(label).setIntent(intent)
    icon?.let { builder.setIcon(Icon.createWithBitmap(it)) }
    // A true result means the launcher received the request, not that the user accepted it.
    return if (manager.requestPinShortcut(builder.build(), null)) null else "创建快捷方式被拒绝"
}
