/*
 * Callable that deletes a code library item by id, launching the storage call in the given
 * coroutine scope.
 */
package com.brimevo.ui.screens

import com.brimevo.core.ai.htmlcoding.CodeLibraryItem
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteLibraryItemHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage
) {
    operator fun invoke(item: CodeLibraryItem) {
        // Returns at once; the deletion runs later and its outcome is not reported.
        scope.launch { storage.deleteCodeLibraryItem(item.id) }
    }
}
