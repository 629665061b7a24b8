/*
 * Callback that takes a code block and hands it to previewHtml, along with the scope, storage,
 * context and current session held since construction.
 */
package com.brimevo.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.CodeBlock
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage

import kotlinx.coroutines.CoroutineScope

internal class PreviewCodeBlock(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val context: Context,
    private val currentSession: MutableState<HtmlCodingSession?>
) : (CodeBlock) -> Unit {
    /**
     * Implementing (CodeBlock) -> Unit lets one instance be passed wherever such a lambda is
     * expected.
     */
    override fun invoke(codeBlock: CodeBlock) {
        previewHtml(
            scope = scope,
            storage = storage,
            context = context,
            currentSession = currentSession,
            codeBlock = codeBlock
        )
    }
}
