package com.brimevo.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brimevo.core.appmodifier.InstalledAppInfo

/**
 * Lazy item that renders a single app in the app modifier list.
 */
class AppModifierAppItem(
    private val items: List<InstalledAppInfo>,
    private val selectedApp: MutableState<InstalledAppInfo?>
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must be within items; an out-of-range index throws IndexOutOfBoundsException.
        val app = items[index]
        AppListItem(
            app = app,
            onClick = AppModifierSelectAppAction(app, selectedApp)
        )
    }
}
