package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

/**
 * Writes every edit straight into the shared query state, with no trimming or filtering.
 */
internal class SearchQueryChangeAction(private val searchQuery: MutableState<String>) : (String) -> Unit {
    override fun invoke(query: String) {
        searchQuery.value = query
    }
}
