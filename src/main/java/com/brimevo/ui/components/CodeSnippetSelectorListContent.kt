/*
 * Fills a lazy list with one selectable row per snippet, an empty-state row when there are none,
 * and a footer that is always last. Previewing a row writes that snippet into the shared
 * previewSnippet state, and selecting it reports the snippet and then dismisses.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.brimevo.core.extension.CodeSnippet

internal class CodeSnippetSelectorListContent(
    private val displaySnippets: List<CodeSnippet>,
    private val previewSnippet: MutableState<CodeSnippet?>,
    private val onSelect: (CodeSnippet) -> Unit,
    private val onDismiss: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(
        lazyListScope: LazyListScope,
    ) {
        // A null key keys rows by position, so per-row state follows the index, not the snippet.
        lazyListScope.items(
            count = displaySnippets.size, key = null, contentType = { null },
            itemContent = { index ->
                val snippet = displaySnippets[index]
                CodeSnippetItem(
                    snippet = snippet,
                    onPreview = { previewSnippet.value = snippet },
                    onSelect = {
                        onSelect(snippet)
                        onDismiss()
                    },
                )
            },
        )
        if (displaySnippets.isEmpty()) {
            lazyListScope.item {
                CodeSnippetEmptyState()
            }
        }
        lazyListScope.item {
            CodeSnippetListFooter()
        }
    }
}
