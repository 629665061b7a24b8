/*
 * Renders the festive template's body content as centered white text, padded 16.dp, on the theme's
 * bodyMedium with a 24.sp line height.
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
 * 节日模板的正文文本
 */
class FestiveTemplateBodyText(private val config: AnnouncementConfig) {
    @Composable
    operator fun invoke() {
            // Plain white text shows only on a darker or colored surface behind it; the explicit
            // color, alignment and line height override the corresponding fields of bodyMedium,
            // and the padding applies on all four sides.
            Text(
                text = config.announcement.content,
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
                modifier = Modifier.padding(16.dp)
            )
    }
}
