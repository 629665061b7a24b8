/*
 * Works as a no-argument callback. It launches a coroutine that saves a checkpoint for the
 * captured session, reads the session back from storage and publishes it to the shared state.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CheckpointCreateHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val session: HtmlCodingSession,
    private val currentSessionState: MutableState<HtmlCodingSession?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The label number comes from the captured snapshot, so with 2 checkpoints the label
            // ends in 3.
            storage.createCheckpoint(session.id, "手动保存 ${session.checkpoints.size + 1}")
            val updatedSession = storage.getSession(session.id)
            setCurrentSession(currentSessionState, updatedSession)
        }
    }
}
