/*
 * Passes the announcement's link URL to the optional click callback.
 */
package com.brimevo.ui.components.announcement

/**
 * 暗黑模板的链接点击处理
 */
class DarkTemplateLinkClick(
    private val onLinkClick: ((String) -> Unit)?,
    private val config: AnnouncementConfig
) {
    operator fun invoke() {
            // If onLinkClick is null, nothing runs; otherwise linkUrl must be non-null.
            onLinkClick?.invoke(config.announcement.linkUrl!!)
    }
}
