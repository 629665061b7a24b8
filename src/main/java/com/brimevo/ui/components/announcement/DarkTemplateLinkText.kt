/*
 * Shows the dark template's link label in violet 0xFF8B5CF6, with no decoration, using a fixed
 * default text when linkText is null.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 暗黑模板的链接按钮文本
 */
class DarkTemplateLinkText(private val config: AnnouncementConfig) {
    /**
     * Must be invoked within a RowScope.
     */
    @Composable
    operator fun RowScope.invoke() {
            Text(
                text = config.announcement.linkText ?: "详情",
                color = Color(0xFF8B5CF6)
            )
    }
}
