/*
 * Forwards each boolean for the custom-code option, with the held state, to setUseCustomCode.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class AddActivationCodeDialogUseCustomCodeAction(
    private val useCustomCode: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = setUseCustomCode(useCustomCode, value)
}
