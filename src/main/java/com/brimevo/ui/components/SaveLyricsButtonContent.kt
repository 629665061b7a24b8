/*
 * Supplies the icon-and-text content for a save button. It is a RowScope extension, so it can only
 * be called inside a Row-like scope such as a Button's content.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.SaveLyricsButtonContent() {
    // The content description is null because the adjacent 保存 text already labels the button.
    Icon(Icons.Default.Save, null, Modifier.size(18.dp))
    Spacer(Modifier.width(4.dp))
    Text("保存")
}
