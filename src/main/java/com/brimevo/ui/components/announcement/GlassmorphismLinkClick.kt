/*
 * Click handler that forwards linkUrl to onLinkClick; when no callback is set, linkUrl is never
 * read.
 */
package com.brimevo.ui.components.announcement

/**
 * 毛玻璃风格链接按钮的点击回调
 */
internal class GlassmorphismLinkClick(
    private val onLinkClick: ((String) -> Unit)?,
    private val config: AnnouncementConfig
) : Function0<Unit> {
    override fun invoke() {
        onLinkClick?.invoke(config.announcement.linkUrl!!)
    }
}
