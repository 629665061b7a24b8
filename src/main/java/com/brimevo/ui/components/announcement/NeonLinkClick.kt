/*
 * Forwards linkUrl to onLinkClick. linkUrl is read only when a callback is set, and it must then
 * be non-null.
 */
package com.brimevo.ui.components.announcement

/**
 * 霓虹风格链接按钮的点击回调
 */
internal class NeonLinkClick(
    private val onLinkClick: ((String) -> Unit)?,
    private val config: AnnouncementConfig
) : Function0<Unit> {
    override fun invoke() {
        onLinkClick?.invoke(config.announcement.linkUrl!!)
    }
}
