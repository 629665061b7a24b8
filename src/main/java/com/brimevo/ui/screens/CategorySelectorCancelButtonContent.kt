/*
 * A text label for a button's content slot, which runs in RowScope.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val categorySelectorCancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("取消")
}
