/*
 * For each style id it receives, launches a coroutine in the given scope, copies the current
 * session with that id in its config, saves it, then publishes it. invoke returns before this work
 * runs.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StyleSelectedHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val currentSession: MutableState<HtmlCodingSession?>
    ) : (String) -> Unit {
override fun invoke(styleId: String) {
    scope.launch {
        // Creates a session first when none is open yet
        val session = readCurrentSession(currentSession) ?: storage.createSession()
        val updated = session.copy(
            config = session.config.copy(styleId = styleId)
        )
        // The copy is passed to updateSession before currentSession is set to it.
        storage.updateSession(updated)
        currentSession.value = updated
    }
}

}
