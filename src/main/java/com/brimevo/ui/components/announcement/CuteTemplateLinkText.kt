/*
 * Draws the cute template's link label in pink, wrapped in sparkle emoji, with a fixed default
 * label when linkText is null.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 可爱模板的链接按钮文本
 */
class CuteTemplateLinkText(private val config: AnnouncementConfig) {
    /**
     * A RowScope extension, so it can only be called inside a Row-like scope; for example,
     * linkText "Sale" shows "✨ Sale ✨".
     */
    @Composable
    operator fun RowScope.invoke() {
            Text(
                text = "✨ ${config.announcement.linkText ?: "去看看"} ✨",
                color = Color(0xFFFF69B4)
            )
    }
}
