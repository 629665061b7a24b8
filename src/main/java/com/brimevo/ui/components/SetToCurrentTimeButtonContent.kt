/*
 * Supplies a compact timer icon and label for a RowScope button content. The 16dp icon and
 * labelSmall text make it smaller than the save button content.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.SetToCurrentTimeButtonContent() {
    // The content description is null because the 设为当前 text labels the control.
    Icon(Icons.Default.Timer, null, Modifier.size(16.dp))
    // The 4dp spacer keeps the icon from touching the label.
    Spacer(Modifier.width(4.dp))
    Text("设为当前", style = MaterialTheme.typography.labelSmall)
}
