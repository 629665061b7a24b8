/*
 * Records through AnnouncementManager that the shell announcement was shown, under the fixed app
 * id -1L.
 */
package com.brimevo.ui.shell

import com.brimevo.core.announcement.AnnouncementManager

/**
 * 标记公告已显示
 */
internal suspend fun markShellAnnouncementShown(
    announcementManager: AnnouncementManager
) {
    val appId = -1L
    announcementManager.markAnnouncementShown(appId, 1)
}
