package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** 按钮文字：确定 */
internal val PlainConfirmLabel: (@Composable RowScope.() -> Unit) = {
    Text(text = "确定")
}
