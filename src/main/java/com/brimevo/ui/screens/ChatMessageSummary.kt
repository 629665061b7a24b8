package com.brimevo.ui.screens

import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage

/**
 * Helper: formats recent messages as "role: excerpt" for code-library metadata.
 */
internal object ChatMessageSummary : (HtmlCodingMessage) -> CharSequence {
    /**
     * Content is cut to its first 100 characters; shorter content stays whole.
     */
    override fun invoke(message: HtmlCodingMessage): CharSequence =
        "${message.role}: ${message.content.take(100)}"
}
