/*
 * A composable that draws one icon button with the dismiss icon and passes its click straight to
 * the given callback.
 */
package com.brimevo.ui.components

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class DismissIconButtonContent(private val onDismiss: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onDismiss, content = OnlineMusicSelectorIcons.dismissIcon)
    }
}
