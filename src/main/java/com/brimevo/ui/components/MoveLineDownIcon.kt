/*
 * Draws an 18 dp down-arrow icon with the content description 下移; it takes no parameters, so its
 * size and label are fixed.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun MoveLineDownIcon() {
    Icon(Icons.Default.KeyboardArrowDown, "下移", Modifier.size(18.dp))
}
