package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * A Function1 implementation for value changes in activation code input fields.
 */
class ActivationCardNewCodeChanged(
    private val newCode: MutableState<String>
) : (String) -> Unit {
    /**
     * Writes through setActivationCardNewCode rather than assigning newCode.value directly, so
     * every edit goes through that one helper.
     */
    override fun invoke(value: String) {
        setActivationCardNewCode(newCode, value)
    }
}
