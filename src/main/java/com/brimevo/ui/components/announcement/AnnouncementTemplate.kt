/*
 * Lists the announcement styles, each with a display name and a swatch color, and wraps an
 * Announcement whose own template field picks the style.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.ui.graphics.Color
import com.brimevo.data.model.Announcement

/**
 * 公告模板：名称和代表色（模板列表里的色块）。
 */
enum class AnnouncementTemplate(val displayName: String, val color: Color) {
    MINIMAL("极简", Color(0xFF6750A4)),
    XIAOHONGSHU("小红书", Color(0xFFFF2442)),
    GRADIENT("渐变", Color(0xFF7C3AED)),
    GLASSMORPHISM("毛玻璃", Color(0xFF6366F1)),
    NEON("霓虹", Color(0xFFFF00FF)),
    CUTE("可爱", Color(0xFFFF69B4)),
    ELEGANT("优雅", Color(0xFFD4AF37)),
    FESTIVE("节日", Color(0xFFDC2626)),
    DARK("暗黑", Color(0xFF1F2937)),
    NATURE("自然", Color(0xFF16A34A)),
}

/** What an announcement dialog shows: the announcement, in its template. */
data class AnnouncementConfig(val announcement: Announcement) {
    /**
     * This is a getter rather than a stored copy, so the template always follows
     * announcement.template, and config equality depends on the announcement alone.
     */
    val template: AnnouncementTemplate get() = announcement.template
}
