/*
 * Click handler that copies the clipboard's plain text into the share code input state.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

internal class PasteShareCode(
    private val clipboardManager: ClipboardManager,
    private val shareCodeInput: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // getText returns null when the clipboard holds no text, and in that case the current
        // input is kept.
        val text = clipboardManager.getText()?.text
        if (text != null) {
            setShareCodeInput(shareCodeInput, text)
        }
    }
}
