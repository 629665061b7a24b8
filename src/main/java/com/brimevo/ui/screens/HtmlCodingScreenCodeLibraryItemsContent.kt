/*
 * Turns a list of code library items into the (LazyItemScope, index) content function used by lazy
 * list item builders. Each index is drawn as a CodeLibraryItemCard, and each card callback is tied
 * to that index's item.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brimevo.core.ai.htmlcoding.CodeLibraryItem

class HtmlCodingScreenCodeLibraryItemsContent(
    private val items: List<CodeLibraryItem>,
    private val onPreview: (CodeLibraryItem) -> Unit,
    private val onUseContent: (CodeLibraryItem) -> Unit,
    private val onExportToProject: (CodeLibraryItem) -> Unit,
    private val onToggleFavorite: (CodeLibraryItem) -> Unit,
    private val onDelete: (CodeLibraryItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items' bounds. The lazy list should be given items.size as its
        // count, or this lookup throws.
        val item = items[index]
        // Each handler is wrapped in a no-argument lambda that captures this item, so the card
        // never needs to know which entry it shows.
        CodeLibraryItemCard(
            item = item,
            onPreview = { onPreview(item) },
            onUseContent = { onUseContent(item) },
            onExportToProject = { onExportToProject(item) },
            onToggleFavorite = { onToggleFavorite(item) },
            onDelete = { onDelete(item) }
        )
    }
}
