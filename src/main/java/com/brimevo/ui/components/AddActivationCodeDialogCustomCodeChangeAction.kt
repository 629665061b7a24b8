/*
 * Forwards each custom-code string, unchanged and untrimmed, with the held state to setCustomCode.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class AddActivationCodeDialogCustomCodeChangeAction(
    private val customCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = setCustomCode(customCode, value)
}
