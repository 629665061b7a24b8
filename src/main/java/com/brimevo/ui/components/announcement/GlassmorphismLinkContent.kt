/*
 * Draws a link button's content inside the caller's row: the link text followed by a small forward
 * arrow, both in the same fixed tint so they read as one control.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 毛玻璃风格链接按钮内容 - 文字加箭头图标
 */
internal class GlassmorphismLinkContent(
    private val config: AnnouncementConfig
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // Uses linkText, or a fixed fallback label when it is null.
        Text(
            text = config.announcement.linkText ?: "查看详情",
            color = Color(0xFF6366F1),
            fontWeight = FontWeight.Medium
        )
        // Gap between the label and the arrow; inside a row, the width sets the horizontal
        // spacing.
        Spacer(Modifier.width(4.dp))
        // The arrow is decorative. With no content description, accessibility services read only
        // the label text.
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF6366F1)
        )
    }
}
