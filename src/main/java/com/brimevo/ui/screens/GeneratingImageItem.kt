/*
 * Lazy list item that shows the image generation indicator, with the prompt taken from the current
 * chat state.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.ChatState

internal class GeneratingImageItem(
    private val chatState: MutableState<ChatState>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        ImageGeneratingIndicator(
            prompt = (chatState.value as ChatState.GeneratingImage).prompt
        )
    }
}
