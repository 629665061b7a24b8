package com.brimevo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Outlined style, unlike the filled arrows beside it; it keeps a description since no text
 * accompanies it.
 */
@Composable
internal fun DeleteLineIcon() {
    Icon(Icons.Outlined.Delete, "删除", Modifier.size(18.dp))
}
