/*
 * Launches one coroutine in the given scope for each new SessionConfig. That coroutine passes the
 * config, the storage and the session captured at construction to updateSessionConfig, which also
 * updates the currentSession state.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.core.ai.htmlcoding.SessionConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Helper: applies a new [SessionConfig] to storage and updates local state.
 */
internal class SessionConfigChangeHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val session: HtmlCodingSession,
    private val currentSession: MutableState<HtmlCodingSession?>
) : (SessionConfig) -> Unit {
    override fun invoke(newConfig: SessionConfig) {
        // invoke returns before the update completes; the work belongs to the scope, so cancelling
        // the scope can stop it.
        scope.launch {
            updateSessionConfig(storage, session, newConfig, currentSession)
        }
    }
}
