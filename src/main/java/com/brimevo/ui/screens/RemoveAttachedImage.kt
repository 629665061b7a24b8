/*
 * Callable that drops the attached image at a given index.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class RemoveAttachedImage(
    private val attachedImages: MutableState<List<String>>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Assigns a new list instead of changing the old one in place, so the state sees a new
        // value; an out-of-range index throws from removeAt.
        attachedImages.value =
            attachedImages.value
                .toMutableList()
                .also { images -> images.removeAt(index) }
    }
}
