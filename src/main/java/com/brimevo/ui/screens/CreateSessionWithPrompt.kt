/*
 * Suspending helper that swaps in a session newly created by storage, then copies the given prompt
 * into the input field state.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

internal suspend fun createSessionWithPrompt(
    storage: HtmlCodingStorage,
    prompt: String,
    currentSession: MutableState<HtmlCodingSession?>,
    inputText: MutableState<String>
) {
    currentSession.value = storage.createSession()
    inputText.value = prompt
}
