/*
 * Composable icon for the search toggle. It shows a close icon while search is active and a search
 * icon otherwise, so it always mirrors the flag that SearchToggleAction flips.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SearchIconContent(
    private val isSearchActive: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            if (homeScreenIsSearchActive(isSearchActive)) Icons.Default.Close else Icons.Default.Search,
            "搜索",
            Modifier.size(20.dp)
        )
    }
}
