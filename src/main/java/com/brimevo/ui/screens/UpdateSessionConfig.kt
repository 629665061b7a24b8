/*
 * Writes a copy of the session with the new config to storage, then puts the same copy into local
 * state.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.core.ai.htmlcoding.SessionConfig

/** Update session config in storage and local state. */
internal suspend fun updateSessionConfig(
    storage: HtmlCodingStorage,
    session: HtmlCodingSession,
    newConfig: SessionConfig,
    currentSession: MutableState<HtmlCodingSession?>
) {
    storage.updateSession(session.copy(config = newConfig))
    // If updateSession throws, this line is skipped and local state keeps the old config.
    updateCurrentSession(currentSession, session.copy(config = newConfig))
}
