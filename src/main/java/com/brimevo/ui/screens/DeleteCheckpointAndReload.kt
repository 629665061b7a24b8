/*
 * Deletes a conversation checkpoint from storage, then reloads the current session's checkpoint
 * list from storage into the shared state so the screen shows what remains.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.ConversationCheckpoint
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

suspend fun deleteCheckpointAndReload(
    storage: HtmlCodingStorage,
    checkpoint: ConversationCheckpoint,
    currentSession: MutableState<HtmlCodingSession?>,
    conversationCheckpoints: MutableState<List<ConversationCheckpoint>>
) {
    storage.deleteConversationCheckpoint(checkpoint.id)
    // With no current session, or a session whose id is null, the checkpoint is still deleted but
    // the list state keeps its old value.
    currentSession.value?.let { session ->
        session.id?.let { sessionId ->
            conversationCheckpoints.value = storage.getSessionCheckpoints(sessionId)
        }
    }
}
