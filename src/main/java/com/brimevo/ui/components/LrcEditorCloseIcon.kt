package com.brimevo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * No size modifier, so the icon keeps Material's default size.
 */
@Composable
internal fun LrcEditorCloseIcon() {
    // The second argument is the content description that screen readers announce.
    Icon(Icons.Default.Close, "关闭")
}
