/*
 * Renders the announcement body as centered body text with padding, a fixed color and an enlarged
 * line height.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 自然风格内容渲染 - 居中对齐
 */
internal class NatureContentText(
    private val config: AnnouncementConfig
) {
    @Composable
    operator fun invoke() {
        // lineHeight overrides the value from the bodyMedium style, and padding(16.dp) adds space
        // on all four sides of the text.
        Text(
            text = config.announcement.content,
            style = MaterialTheme.typography.bodyMedium,
            color = Color(0xFF374151),
            lineHeight = 24.sp,
            modifier = Modifier.padding(16.dp),
            textAlign = TextAlign.Center
        )
    }
}
