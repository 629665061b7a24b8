/*
 * Callable that flips a code library item's favorite flag in storage by id, launched in the given
 * scope.
 */
package com.brimevo.ui.screens

import com.brimevo.core.ai.htmlcoding.CodeLibraryItem
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleFavoriteHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage
) {
    operator fun invoke(item: CodeLibraryItem) {
        // Nothing is returned or shown; the toggle finishes after invoke has returned.
        scope.launch { storage.toggleFavorite(item.id) }
    }
}
