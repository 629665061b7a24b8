/*
 * Sends an edit of one user message in the current session to storage, publishes the session that
 * comes back, and clears the editing-message state on every normal return.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

internal class EditUserMessageTask(
    private val currentSessionState: MutableState<HtmlCodingSession?>,
    private val storage: HtmlCodingStorage,
    private val message: HtmlCodingMessage,
    private val newContent: String,
    private val newImages: List<String>,
    private val editingMessageState: MutableState<HtmlCodingMessage?>
) {
    /**
     * This is a suspend function, so callers must run it from a coroutine.
     */
    suspend fun execute() {
        // With no current session there is nothing to edit, but the editor is still closed.
        val session = getCurrentSession(currentSessionState) ?: run {
            setEditingMessage(editingMessageState, null)
            return
        }
        val updatedSession = storage.editUserMessage(
            session.id,
            message.id,
            newContent,
            newImages
        )
        // A null result leaves the current session state as it was.
        if (updatedSession != null) {
            setCurrentSession(currentSessionState, updatedSession)
        }
        setEditingMessage(editingMessageState, null)
    }
}
