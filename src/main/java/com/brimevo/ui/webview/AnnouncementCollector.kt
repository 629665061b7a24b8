/*
 * Feeds a Boolean activation flow into Compose state. On a true value it marks the app as
 * activated, closes the activation dialog and decides from the loaded WebApp whether the
 * announcement dialog should open. A false value changes nothing, so state that is already set
 * stays set.
 */
package com.brimevo.ui.webview

import androidx.compose.runtime.MutableState
import com.brimevo.core.announcement.AnnouncementManager
import com.brimevo.data.model.WebApp
import kotlinx.coroutines.flow.FlowCollector

/**
 * 激活状态收集器 — 监听激活状态变化，激活成功后检查公告显示条件
 */
internal class AnnouncementCollector(
    private val announcementManager: AnnouncementManager,
    private val appId: Long,
    private val isActivated: MutableState<Boolean>,
    private val showActivationDialog: MutableState<Boolean>,
    private val webApp: MutableState<WebApp?>,
    private val showAnnouncementDialog: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(activated: Boolean) {
        if (activated) {
            isActivated.value = true
            showActivationDialog.value = false
            // 激活成功后检查公告显示条件
            val app = webApp.value
            // The announcement check only runs once the WebApp has loaded and has announcements
            // enabled. Otherwise showAnnouncementDialog keeps whatever value it had before.
            if (app != null && app.announcementEnabled) {
                // AnnouncementManager makes the decision from the app id and the announcement
                // text, which is read again from webApp.
                showAnnouncementDialog.value = announcementManager.shouldShowAnnouncement(
                    appId, webApp.value?.announcement
                )
            }
        }
    }
}
