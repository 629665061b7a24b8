/*
 * Callable that forwards a submitted query unchanged to viewModel.search.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.MainViewModel

internal class SearchSubmit(
    private val viewModel: MainViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.search(query)
    }
}
