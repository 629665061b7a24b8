/*
 * Shows the replay icon used for the rewind control.
 */
package com.brimevo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun RewindThreeSecondsIcon() {
    // The string 后退3秒 is the icon's accessibility description.
    Icon(Icons.Default.Replay, "后退3秒")
}
