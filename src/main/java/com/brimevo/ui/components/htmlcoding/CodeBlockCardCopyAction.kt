/*
 * Puts a code block's content on the clipboard as an AnnotatedString, then runs onCopy, which is
 * called only after setText returns.
 */
package com.brimevo.ui.components.htmlcoding

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.brimevo.core.ai.htmlcoding.CodeBlock

internal class CodeBlockCardCopyAction(private val clipboardManager: ClipboardManager, private val codeBlock: CodeBlock, private val onCopy: () -> Unit) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(codeBlock.content))
        onCopy();
    }
}
