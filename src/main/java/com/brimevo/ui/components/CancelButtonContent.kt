package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 取消按钮的文字
 */
internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("取消")
}
