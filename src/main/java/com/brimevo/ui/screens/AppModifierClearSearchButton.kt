/*
 * Shows a clear-search icon button only while the app modifier's search query holds text; tapping
 * it runs AppModifierClearSearchAction on that query.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Clear search button for the app modifier screen.
 */
class AppModifierClearSearchButton(
    private val searchQuery: MutableState<String>
) {
    @Composable
    fun Content() {
        // A query made only of spaces still counts as text here.
        if (getAppModifierSearchQuery(searchQuery).isNotEmpty()) {
            IconButton(
                onClick = remember { AppModifierClearSearchAction(searchQuery) },
                content = appModifierClearSearchIcon()
            )
        }
    }
}
