package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 描边按钮文字：确认（letterSpacing+Light） */
internal val ElegantConfirmLabel: (@Composable RowScope.() -> Unit) = {
    Text(text = "确认", color = Color(0xFFD4AF37), letterSpacing = 2.sp, fontWeight = FontWeight.Light)
}
