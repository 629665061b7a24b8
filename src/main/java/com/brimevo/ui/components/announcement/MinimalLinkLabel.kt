/*
 * Shows the link label in the caller's row with default text styling and color.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 极简风格链接按钮文字
 */
internal class MinimalLinkLabel(
    private val config: AnnouncementConfig
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // A null linkText is replaced by a fixed fallback label.
        Text(text = config.announcement.linkText ?: "查看详情")
    }
}
