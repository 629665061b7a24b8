/*
 * Each call flips the shared expanded state between true and false.
 */
package com.brimevo.ui.components.htmlcoding

import androidx.compose.runtime.MutableState

internal class CodeBlockCardToggleAction(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
