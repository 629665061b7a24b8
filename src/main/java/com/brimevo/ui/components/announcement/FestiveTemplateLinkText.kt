/*
 * Draws the festive template's link label in gold 0xFFFFD700, prefixed with a link emoji.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 节日模板的链接按钮文本
 */
class FestiveTemplateLinkText(private val config: AnnouncementConfig) {
    /**
     * RowScope receiver restricts use to Row-like content; for example, a null linkText yields the
     * emoji, a space and the fixed default label.
     */
    @Composable
    operator fun RowScope.invoke() {
            Text(
                text = "🔗 ${config.announcement.linkText ?: "查看详情"}",
                color = Color(0xFFFFD700)
            )
    }
}
