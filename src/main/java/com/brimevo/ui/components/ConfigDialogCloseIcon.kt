package com.brimevo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * 模块配置对话框的关闭图标
 */
internal val configDialogCloseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "关闭")
}
