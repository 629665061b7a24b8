/*
 * Rolls the HTML coding session back to a chosen conversation checkpoint in a coroutine, puts the
 * restored session into the shared current-session state and closes the checkpoints sheet.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.ConversationCheckpoint
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RollbackCheckpointHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val context: android.content.Context,
    private val currentSession: MutableState<HtmlCodingSession?>,
    private val showConversationCheckpointsSheet: MutableState<Boolean>
) {
    operator fun invoke(checkpoint: ConversationCheckpoint) {
        scope.launch {
            val session = storage.rollbackToConversationCheckpoint(checkpoint.id)
            // A null result leaves the current session unchanged and shows no toast.
            if (session != null) {
                currentSession.value = session
                android.widget.Toast.makeText(
                    context,
                    "已回退到: ${checkpoint.name}",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
            // Runs whether or not the rollback returned a session, so the sheet closes in both
            // cases, and only after the storage call finishes.
            showConversationCheckpointsSheet.value = false
        }
    }
}
