/*
 * Callback that writes each new search text straight into the shared query state, unchanged.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class SearchQueryChangeAction(
    private val searchQuery: MutableState<String>
) : (String) -> Unit {
    override fun invoke(query: String) {
        searchQuery.value = query
    }
}
