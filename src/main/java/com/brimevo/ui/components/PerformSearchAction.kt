/*
 * A plain callback that starts a search with the shared coroutine scope, passing along the shared
 * loading, error, results and history states.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState
import com.brimevo.core.bgm.OnlineMusicData
import kotlinx.coroutines.CoroutineScope

internal class PerformSearchAction(
    private val searchQuery: MutableState<String>,
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val searchResults: MutableState<List<OnlineMusicData>>,
    private val searchHistory: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        // The query is read on each call, not at construction, so edits made after creation are
        // searched.
        performSearch(scope, isLoading, errorMessage, searchResults, searchHistory, searchQuery.value)
    }
}
