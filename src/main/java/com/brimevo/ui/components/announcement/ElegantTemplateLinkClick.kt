/*
 * Hands the announcement's link URL to the optional click callback.
 */
package com.brimevo.ui.components.announcement

/**
 * 优雅模板的链接点击处理
 */
class ElegantTemplateLinkClick(
    private val onLinkClick: ((String) -> Unit)?,
    private val config: AnnouncementConfig
) {
    operator fun invoke() {
            // The URL is read only when a callback is present, and then it must not be null.
            onLinkClick?.invoke(config.announcement.linkUrl!!)
    }
}
