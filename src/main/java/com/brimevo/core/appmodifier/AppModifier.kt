package com.brimevo.core.appmodifier

import android.content.Intent
import android.content.pm.PackageManager
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.SplashConfig

/** A launchable app installed on the phone. */
data class InstalledAppInfo(val packageName: String, val appName: String, val versionName: String? = null)

/** What a modify run answers: a pinned shortcut was requested, a clone was handed to the installer, or why it failed. */
sealed class AppModifyResult {
    object ShortcutSuccess : AppModifyResult()
    /**
     * apkPath is the copy under clones/<package> in app storage.
     */
    data class CloneSuccess(val apkPath: String) : AppModifyResult()
    data class Error(val message: String) : AppModifyResult()
}

/**
 * What the modified app shows before the target app starts: its new name and icon, and the
 * splash, activation codes, announcement and music when enabled (null or empty when not).
 */
data class AppModifyConfig(
    val packageName: String = "",
    val originalName: String = "",
    val newAppName: String = "",
    val newIconPath: String? = null,
    val splash: SplashConfig? = null,
    val activationCodes: List<String> = emptyList(),
    val announcement: Announcement? = null,
    val bgmConfig: BgmConfig? = null,
)

/** The launchable installed apps other than this one, sorted by name. */
fun launchableApps(pm: PackageManager, ownPackage: String): List<InstalledAppInfo> =
    pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
        .map { it.activityInfo.packageName }.distinct().filter { it != ownPackage }
        .map { pkg ->
            val info = pm.getPackageInfo(pkg, 0)
            // distinct above keeps a package with several launcher activities to a single entry.
            // versionName may be null, which InstalledAppInfo allows.
            InstalledAppInfo(pkg, pm.getApplicationLabel(info.applicationInfo!!).toString(), info.versionName)
        }
        .sortedBy { it.appName }
