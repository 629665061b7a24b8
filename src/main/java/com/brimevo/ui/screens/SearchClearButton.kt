/*
 * Returns trailing content for the search field: a clear button that appears only while
 * getSearchQuery returns non-blank text.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun SearchClearButton(
    searchQuery: MutableState<String>
): @Composable () -> Unit = {
    if (getSearchQuery(searchQuery).isNotBlank()) {
        // Because this call sits inside the if, the remembered ClearSearchAction is dropped when
        // the query goes blank and created again when text returns.
        IconButton(
            onClick = remember { ClearSearchAction(searchQuery) },
            content = ExtensionModuleScreenPieces.clearSearchIcon,
        )
    }
}
