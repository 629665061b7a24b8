/*
 * Callable wrapper that holds the scope, storage, current session state and drawer flag, and on
 * each invoke passes them all to createNewSession.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

import kotlinx.coroutines.CoroutineScope

/** Creates a new HTML coding session. */
internal class NewSessionAction(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val currentSession: MutableState<HtmlCodingSession?>,
    private val showDrawer: MutableState<Boolean>
) : () -> Unit {
    /**
     * Holds no logic of its own, so any change in behaviour belongs in createNewSession.
     */
    override fun invoke() {
        createNewSession(
            scope = scope,
            storage = storage,
            currentSession = currentSession,
            showDrawer = showDrawer
        )
    }
}
