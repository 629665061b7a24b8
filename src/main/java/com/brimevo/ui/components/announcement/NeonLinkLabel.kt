/*
 * Renders the neon-style link label in bold with a fixed color inside the caller's row.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * 霓虹风格链接按钮文字
 */
internal class NeonLinkLabel(
    private val config: AnnouncementConfig
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        Text(
            text = config.announcement.linkText ?: "LINK",
            color = Color(0xFFFF00FF),
            fontWeight = FontWeight.Bold
        )
    }
}
