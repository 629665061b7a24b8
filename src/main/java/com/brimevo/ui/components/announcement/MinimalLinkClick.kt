/*
 * Forwards a URL fixed at construction to onLinkClick; with a null callback, clicks do nothing.
 */
package com.brimevo.ui.components.announcement

/**
 * 极简风格链接按钮的点击回调
 */
internal class MinimalLinkClick(
    private val onLinkClick: ((String) -> Unit)?,
    private val url: String
) : Function0<Unit> {
    override fun invoke() {
        onLinkClick?.invoke(url)
    }
}
