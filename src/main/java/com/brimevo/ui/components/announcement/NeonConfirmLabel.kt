package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** 按钮文字：ENTER（FontWeight.Bold，默认色） */
internal val NeonConfirmLabel: (@Composable RowScope.() -> Unit) = {
    Text(text = "ENTER", fontWeight = FontWeight.Bold)
}
