/*
 * Draws the outlined Style icon at 18dp with no content description, so accessibility services
 * skip it.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Style
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun HtmlCodingStyleIcon() {
    Icon(Icons.Outlined.Style, null, Modifier.size(18.dp))
}
