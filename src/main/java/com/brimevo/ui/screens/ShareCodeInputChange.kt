/*
 * Value-change callback for the share code field that forwards each new string to
 * setShareCodeInput.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class ShareCodeInputChange(
    private val shareCodeInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setShareCodeInput(shareCodeInput, value)
    }
}
