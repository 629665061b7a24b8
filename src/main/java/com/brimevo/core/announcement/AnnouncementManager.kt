package com.brimevo.core.announcement

import android.content.Context
import com.brimevo.data.model.Announcement

/**
 * Decides when a running app shows its announcement; what an app has shown is kept in
 * SharedPreferences per app (a saved app's id, or -1 in a built app).
 */
class AnnouncementManager(context: Context) {
    /**
     * Keys are shown_<appId>. shouldShowAnnouncement only checks that the key exists, never the
     * stored version, so once any version is marked, a showOnce announcement stays hidden for that
     * app.
     */
    private val prefs = context.getSharedPreferences("announcements", Context.MODE_PRIVATE)

    /** True for an announcement that is not showOnce, or one app [appId] has not shown yet. */
    fun shouldShowAnnouncement(appId: Long, announcement: Announcement?): Boolean =
        announcement != null && (!announcement.showOnce || !prefs.contains("shown_$appId"))

    /** Remembers that app [appId] has shown version [version] of its announcement. */
    fun markAnnouncementShown(appId: Long, version: Int) = prefs.edit().putInt("shown_$appId", version).apply()
}
