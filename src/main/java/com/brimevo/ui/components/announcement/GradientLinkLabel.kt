/*
 * Renders the gradient-style link label inside the caller's row. It sets no color of its own, so
 * it takes the surrounding content color.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * 渐变风格链接按钮文字
 */
internal class GradientLinkLabel(
    private val config: AnnouncementConfig
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // A null linkText falls back to a short fixed label.
        Text(
            text = config.announcement.linkText ?: "查看",
            fontWeight = FontWeight.SemiBold
        )
    }
}
