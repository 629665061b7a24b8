/*
 * Works as a callback that takes a checkpoint id. It launches a coroutine that deletes that
 * checkpoint from the captured session, then reloads the session so the shared state shows the
 * shorter list.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CheckpointDeleteHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val session: HtmlCodingSession,
    private val currentSessionState: MutableState<HtmlCodingSession?>
) : (String) -> Unit {
    override fun invoke(checkpointId: String) {
        scope.launch {
            storage.deleteCheckpoint(session.id, checkpointId)
            // The session is read again after the delete so the UI gets the stored view, not the
            // stale captured copy.
            val updatedSession = storage.getSession(session.id)
            setCurrentSession(currentSessionState, updatedSession)
        }
    }
}
