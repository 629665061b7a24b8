/*
 * Wraps a back-arrow IconButton in a class whose invoke runs as a composable in the top bar.
 */
package com.brimevo.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * CreateMediaAppScreen 顶部 TopBar 的返回图标，包裹为独立的 invoke 形式。
 */
internal class TopBarNavigationIcon(
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // onBack is the click handler itself, so nothing else runs on tap.
        IconButton(onClick = onBack, content = {
            Icon(Icons.Default.ArrowBack, contentDescription = "返回")
        })
    }
}
