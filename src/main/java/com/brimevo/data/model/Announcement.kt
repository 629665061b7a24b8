package com.brimevo.data.model

import com.brimevo.ui.components.announcement.AnnouncementTemplate

/**
 * An announcement a created app shows, with an optional link.
 */
data class Announcement(
    val title: String = "",
    val content: String = "",
    val linkUrl: String? = null,
    val linkText: String? = null,
    val showOnce: Boolean = true,
    val template: AnnouncementTemplate = AnnouncementTemplate.MINIMAL,
)
