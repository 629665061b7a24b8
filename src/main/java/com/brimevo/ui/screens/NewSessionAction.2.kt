package com.brimevo.ui.screens

import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

/** Creates a new HTML coding session. */
private class NewSessionAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val currentSession: androidx.compose.runtime.MutableState<HtmlCodingSession?>,
    private val showDrawer: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    /**
     * Delegates to the shared helper so the new-session path matches other callers, including any
     * drawer handling it does.
     */
    override fun invoke() { createNewSession(scope, storage, currentSession, showDrawer) }
}
