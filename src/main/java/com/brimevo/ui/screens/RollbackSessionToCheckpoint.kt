/*
 * Asks storage to roll the session back to the given checkpoint and makes the returned session the
 * current one.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

internal suspend fun rollbackSessionToCheckpoint(
    storage: HtmlCodingStorage,
    session: HtmlCodingSession,
    checkpointId: String,
    currentSession: MutableState<HtmlCodingSession?>
) {
    val rolled = storage.rollbackToCheckpoint(session.id, checkpointId)
    // A null result from storage leaves the current session unchanged.
    if (rolled != null) {
        currentSession.value = rolled
    }
}
