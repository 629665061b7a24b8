/*
 * Callable that takes a prompt and launches a coroutine in the held scope to create a session and
 * prefill the input with that prompt.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitPrompt(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val currentSession: MutableState<HtmlCodingSession?>,
    private val inputText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(prompt: String) {
        // Launching lets this plain callback reach the suspending helper; invoke returns at once,
        // before the new session exists.
        scope.launch {
            createSessionWithPrompt(
                storage = storage,
                prompt = prompt,
                currentSession = currentSession,
                inputText = inputText
            )
        }
    }
}
