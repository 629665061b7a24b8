/*
 * Renders the glassmorphism template's body content as centered text, padded 16.dp, in slate gray,
 * called like a function with the stored config.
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
 * 毛玻璃模板的正文文本
 */
class GlassmorphismBodyText(private val config: AnnouncementConfig) {
    @Composable
    operator fun invoke() {
            // Slate gray 0xFF4B5563 on bodyMedium; the explicit color, alignment and 24.sp line
            // height override those fields of the theme style, while its font settings still
            // apply.
            Text(
                text = config.announcement.content,
                style = MaterialTheme.typography.bodyMedium,
                color = Color(0xFF4B5563),
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
                modifier = Modifier.padding(16.dp)
            )
    }
}
