/*
 * Toggles search mode by flipping the shared flag. It then reads the new value back to decide
 * whether to reset the query.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.ui.viewmodel.MainViewModel

internal class SearchToggleAction(
    private val viewModel: MainViewModel,
    private val isSearchActive: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenSearchActive(isSearchActive, !homeScreenIsSearchActive(isSearchActive))
        // Closing search clears the query with an empty string. Opening it leaves the query as it
        // was.
        if (!homeScreenIsSearchActive(isSearchActive)) {
            viewModel.search("")
        }
    }
}
