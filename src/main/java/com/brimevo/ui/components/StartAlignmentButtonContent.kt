/*
 * Supplies button content with the text first and a forward arrow after it, so the arrow trails
 * the label.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding

@Composable
internal fun RowScope.StartAlignmentButtonContent() {
    Text("下一步：时间对齐")
    // The 8dp start padding separates the trailing arrow from the text. The arrow is decorative,
    // so its content description is null.
    Icon(Icons.Default.ArrowForward, null, Modifier.padding(start = 8.dp))
}
