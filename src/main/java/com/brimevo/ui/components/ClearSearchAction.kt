/*
 * A composable trailing action that draws a clear button only while the shared search query holds
 * text; pressing it empties the query.
 */
package com.brimevo.ui.components

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClearSearchAction(private val searchQuery: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (searchQuery.value.isNotEmpty()) {
            // Emptying the query makes the check above fail on the next recomposition, so the
            // button disappears.
            IconButton(onClick = { searchQuery.value = "" }, content = OnlineMusicSelectorIcons.clearSearchIcon)
        }
    }
}
