/*
 * Resets the search text in the shared state to an empty string when invoked.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Empties the module search.
 */
internal class ClearSearchAction(private val searchQuery: MutableState<String>) : () -> Unit {
    override fun invoke() {
        searchQuery.value = ""
    }
}
