/*
 * Renders the link label in the caller's row with a link emoji in front, in a fixed text color.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 自然风格链接按钮文字
 */
internal class NatureLinkLabel(
    private val config: AnnouncementConfig
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        Text(
            text = "🔗 ${config.announcement.linkText ?: "了解更多"}",
            color = Color(0xFF16A34A)
        )
    }
}
