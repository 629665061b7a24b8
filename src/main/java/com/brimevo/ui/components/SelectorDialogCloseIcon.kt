/*
 * Close icon button that passes clicks unchanged to the caller's dismiss callback; it holds no
 * state and does nothing else.
 */
package com.brimevo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun SelectorDialogCloseIcon(onDismiss: () -> Unit) {
    IconButton(
        onClick = onDismiss
    ) {
        Icon(Icons.Outlined.Close, contentDescription = "关闭")
    }
}
