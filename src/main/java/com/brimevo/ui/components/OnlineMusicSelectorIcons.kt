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
internal object OnlineMusicSelectorIcons {
    /**
     * Each icon is held as a value so a button can take it directly as its content. The
     * descriptions are what screen readers announce.
     */
    val dismissIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, "关闭") }
    val shuffleIcon: @Composable () -> Unit = { Icon(Icons.Default.Shuffle, "随机") }
    val clearSearchIcon: @Composable () -> Unit = { Icon(Icons.Default.Clear, "清除") }
}
