package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 保存按钮的文字
 */
internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text("保存")
}
