/*
 * Callable that marks its bound message as the one being edited.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.MessageRole

internal class EditUserMessage(
    private val message: HtmlCodingMessage,
    private val editingMessage: MutableState<HtmlCodingMessage?>
) : () -> Unit {
    override fun invoke() {
        // Messages of any other role do nothing, so an existing edit state stays as it is.
        if (message.role == MessageRole.USER) {
            editingMessage.value = message
        }
    }
}
