package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** 按钮文字：好的 👍 */
internal val XiaohongshuConfirmLabel: (@Composable RowScope.() -> Unit) = {
    Text(text = "好的 👍", fontWeight = FontWeight.Medium)
}
