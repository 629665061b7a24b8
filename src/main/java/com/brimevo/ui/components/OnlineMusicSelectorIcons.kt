package com.brimevo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The icons of the online music dialog's buttons: close, random track, clear the search.
 */
internal object `ComposableSingletons$OnlineMusicSelectorKt` {
    val `lambda-2`: @Composable () -> Unit = { Icon(Icons.Default.Close, "关闭") }
    val `lambda-3`: @Composable () -> Unit = { Icon(Icons.Default.Shuffle, "随机") }
    val `lambda-6`: @Composable () -> Unit = { Icon(Icons.Default.Clear, "清除") }
}
