/*
 * Forwards the announcement's link URL to the optional click callback.
 */
package com.brimevo.ui.components.announcement

/**
 * 节日模板的链接点击处理
 */
class FestiveTemplateLinkClick(
    private val onLinkClick: ((String) -> Unit)?,
    private val config: AnnouncementConfig
) {
    operator fun invoke() {
            // With a callback set, linkUrl must be non-null; with none, the call is skipped.
            onLinkClick?.invoke(config.announcement.linkUrl!!)
    }
}
