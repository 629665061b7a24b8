/*
 * A keyboard action callback that starts a search when the keyboard action key is pressed, using
 * the query's value at that moment.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import com.brimevo.core.bgm.OnlineMusicData
import kotlinx.coroutines.CoroutineScope

internal class SubmitSearchAction(
    private val searchQuery: MutableState<String>,
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val searchResults: MutableState<List<OnlineMusicData>>,
    private val searchHistory: MutableState<List<String>>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(receiver: KeyboardActionScope) {
        // Passes the same arguments as PerformSearchAction, so keyboard submit and button press
        // update the same states.
        performSearch(scope, isLoading, errorMessage, searchResults, searchHistory, searchQuery.value)
    }
}
