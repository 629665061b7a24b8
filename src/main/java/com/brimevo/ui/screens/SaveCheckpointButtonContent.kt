/*
 * Button content made of an 18dp add icon, a 4dp gap and the "保存版本" label. It is a RowScope
 * extension, so it can be called only inside a row-scoped content lambda, such as a button's
 * content slot.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.SaveCheckpointButtonContent() {
    // No content description, since the text label beside it names the action.
    Icon(Icons.Default.Add, null, Modifier.size(18.dp))
    Spacer(Modifier.width(4.dp))
    Text("保存版本")
}
