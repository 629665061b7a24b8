/*
 * Renders the announcement body as padded body text with a fixed color and taller line spacing.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 小红书风格内容渲染
 */
internal class XiaohongshuContentText(
    private val config: AnnouncementConfig
) {
    @Composable
    operator fun invoke() {
        // No textAlign is set, so alignment follows the default; lineHeight replaces the value
        // from bodyMedium, and the padding applies on all four sides.
        Text(
            text = config.announcement.content,
            style = MaterialTheme.typography.bodyMedium,
            color = Color(0xFF333333),
            lineHeight = 26.sp,
            modifier = Modifier.padding(16.dp)
        )
    }
}
