/*
 * Verifies an activation code against the codes carried in the shell config and updates dialog
 * state from the outcome. On success it marks the app activated and closes the activation dialog.
 * If an announcement is enabled with a non-empty title, it also asks AnnouncementManager whether
 * that announcement should appear. Any other result leaves all three states untouched and is
 * simply returned to the caller.
 */
package com.brimevo.ui.shell

import androidx.compose.runtime.MutableState

import com.brimevo.core.activation.ActivationManager
import com.brimevo.core.activation.ActivationResult
import com.brimevo.core.announcement.AnnouncementManager
import com.brimevo.core.shell.ShellConfig
import com.brimevo.data.model.Announcement

/**
 * Shell 应用的激活码验证
 */
internal suspend fun checkShellActivation(
    activationManager: ActivationManager,
    code: String,
    config: ShellConfig,
    announcementManager: AnnouncementManager,
    isActivated: MutableState<Boolean>,
    showActivationDialog: MutableState<Boolean>,
    showAnnouncementDialog: MutableState<Boolean>
): ActivationResult {
    // The app id passed is -1L, the same fixed id used by the announcement calls below and in
    // markShellAnnouncementShown.
    val result = activationManager.verifyActivationCode(-1L, code, config.activationCodes)
    when (result) {
        is ActivationResult.Success -> {
            isActivated.value = true
            showActivationDialog.value = false
            // Check and show announcement after activation
            if (config.announcementEnabled && config.announcementTitle.isNotEmpty()) {
                val announcement = Announcement(
                    config.announcementTitle,
                    config.announcementContent,
                    config.announcementLink.ifEmpty { null },
                    showOnce = config.announcementShowOnce
                )
                showAnnouncementDialog.value = announcementManager.shouldShowAnnouncement(-1L, announcement)
            }
        }
        else -> { }
    }
    return result
}
