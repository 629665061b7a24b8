/*
 * Forwards the announcement's link URL to an optional click callback.
 */
package com.brimevo.ui.components.announcement

/**
 * 可爱模板的链接点击处理
 */
class CuteTemplateLinkClick(
    private val onLinkClick: ((String) -> Unit)?,
    private val config: AnnouncementConfig
) {
    operator fun invoke() {
            // The argument is only evaluated when a callback exists, so linkUrl must be non-null
            // whenever onLinkClick is supplied.
            onLinkClick?.invoke(config.announcement.linkUrl!!)
    }
}
