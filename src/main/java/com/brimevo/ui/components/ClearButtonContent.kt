package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 清空按钮的文字
 */
internal val clearButtonContent: @Composable RowScope.() -> Unit = {
    Text("清空", style = MaterialTheme.typography.labelSmall)
}
