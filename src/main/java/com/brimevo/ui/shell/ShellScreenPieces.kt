/*
 * Holds the fixed composable slots for ShellScreen's top bar and activation dialog, each kept as
 * one shared lambda value. The icons carry Chinese content descriptions. The two text slots take a
 * RowScope receiver because Button and TextButton content is a RowScope lambda, so they can be
 * passed as content directly.
 */
package com.brimevo.ui.shell

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 壳 Activity 复用的 Composable 片段
 */
object ShellScreenPieces {

    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "后退")
    }

    internal val forwardIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ArrowForward, contentDescription = "前进")
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = "刷新")
    }

    internal val enterActivationCodeText: @Composable RowScope.() -> Unit = {
        Text(text = "输入激活码")
    }

    internal val closeText: @Composable RowScope.() -> Unit = {
        Text(text = "关闭")
    }
}
