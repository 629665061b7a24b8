/*
 * Supplies the close icon for the manual aligner's top bar, with 关闭 as its content description.
 */
package com.brimevo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun ManualAlignerCloseIcon() {
    Icon(Icons.Default.Close, "关闭")
}
