/*
 * Deletes a session by id in a coroutine launched on the given scope, returning before the storage
 * call finishes.
 */
package com.brimevo.ui.screens

import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.launch

internal class SessionDeleteHandler(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val storage: HtmlCodingStorage
) : (String) -> Unit {
    override fun invoke(sessionId: String) {
        scope.launch {
            storage.deleteSession(sessionId)
        }
    }
}
