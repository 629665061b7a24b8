package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

/**
 * Replaces the query with each new value, including an empty one.
 */
internal class SearchQueryChangeAction(
    private val searchQueryDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        searchQueryDelegate.value = it
    }
}
