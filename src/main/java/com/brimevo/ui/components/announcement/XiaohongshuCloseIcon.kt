package com.brimevo.ui.components.announcement

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 关闭图标 ✕（18dp） */
internal val XiaohongshuCloseIcon: (@Composable () -> Unit) = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "关闭",
        modifier = Modifier.size(18.dp),
        tint = Color(0xFF999999),
    )
}
