/*
 * Works as a callback that takes a checkpoint id. It launches a coroutine that passes the captured
 * session, the storage and the shared state to rollbackSessionToCheckpoint, which does the
 * restore, so invoke returns before that work finishes.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CheckpointRestoreHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val session: HtmlCodingSession,
    private val currentSessionState: MutableState<HtmlCodingSession?>
) : (String) -> Unit {
    override fun invoke(checkpointId: String) {
        scope.launch {
            rollbackSessionToCheckpoint(storage, session, checkpointId, currentSessionState)
        }
    }
}
