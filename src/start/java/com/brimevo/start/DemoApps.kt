/*
 * Registers a package with a label and a launcher activity in Robolectric's shadow package
 * manager, so that queries for launchable apps return it.
 */
package com.brimevo.start

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Installs launchable apps in Robolectric's package manager, as if the phone had them. */
object DemoApps {
    fun install(packageName: String, label: String) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val app = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        pm.installPackage(PackageInfo().apply { this.packageName = packageName; versionName = "1.0"; applicationInfo = app })
        val main = ComponentName(packageName, "$packageName.MainActivity")
        // The intent filter is added to this component; its class name only has to be registered,
        // not exist.
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}
