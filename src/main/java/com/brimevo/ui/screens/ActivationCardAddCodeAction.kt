/*
 * Acts as a no-argument callback that hands onCodesChange a new list with the typed code appended,
 * then empties the input.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * A Function0 implementation for adding a new activation code.
 */
class ActivationCardAddCodeAction(
    private val onCodesChange: (List<String>) -> Unit,
    private val codes: List<String>,
    private val newCode: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Whitespace-only text is ignored and left in the field.
        if (getActivationCardNewCode(newCode).isNotBlank()) {
            onCodesChange(codes + getActivationCardNewCode(newCode))
            setActivationCardNewCode(newCode, "")
        }
    }
}
