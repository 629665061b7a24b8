/*
 * Shows the elegant template's link label in brown 0xFF8B7355 at light font weight, falling back
 * to a fixed default text when linkText is null.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * 优雅模板的链接按钮文本
 */
class ElegantTemplateLinkText(private val config: AnnouncementConfig) {
    /**
     * As a RowScope extension it only compiles inside a Row-like scope; the label has no emoji,
     * unlike the cute and festive variants.
     */
    @Composable
    operator fun RowScope.invoke() {
            Text(
                text = config.announcement.linkText ?: "了解更多",
                color = Color(0xFF8B7355),
                fontWeight = FontWeight.Light
            )
    }
}
