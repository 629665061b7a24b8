/*
 * Provides a close icon button as a composable function object; tapping it calls the onDismiss
 * callback given at construction, and the icon carries an accessibility label.
 */
package com.brimevo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class DismissIconButton(
    private val onDismiss: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onDismiss) {
            Icon(Icons.Default.Close, "关闭")
        }
    }
}
