/*
 * Renders the cute template's body text, the announcement's content, as one centered block; the
 * class keeps the config and is called like a function, for example
 * CuteTemplateBodyText(config)(), from inside a composable.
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
 * 可爱模板的正文文本
 */
class CuteTemplateBodyText(private val config: AnnouncementConfig) {
    @Composable
    operator fun invoke() {
            // Medium gray 0xFF666666 on the theme's bodyMedium; the explicit 24.sp line height and
            // center alignment override whatever the style sets for those fields.
            Text(
                text = config.announcement.content,
                style = MaterialTheme.typography.bodyMedium,
                color = Color(0xFF666666),
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
                modifier = Modifier.padding(16.dp)
            )
    }
}
