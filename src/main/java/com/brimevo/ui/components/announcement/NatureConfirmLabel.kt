package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 按钮文字：🌱 好的 */
internal val NatureConfirmLabel: (@Composable RowScope.() -> Unit) = {
    Text(text = "🌱 好的", fontSize = 16.sp, fontWeight = FontWeight.Medium)
}
