/*
 * Used as a plain no-argument lambda, it replaces the shared console list with an empty one.
 */
package com.brimevo.ui.htmlpreview

import androidx.compose.runtime.MutableState

/**
 * Clear console lambda.
 */
internal class ClearConsoleAction(
    private val consoleMessages: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        consoleMessages.value = emptyList()
    }
}
