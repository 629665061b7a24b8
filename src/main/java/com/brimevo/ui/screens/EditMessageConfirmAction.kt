/*
 * A no-argument callback that reads the current edited text and image list from their states and
 * passes both to onConfirm.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class EditMessageConfirmAction(
    private val onConfirm: (String, List<String>) -> Unit,
    private val editedContent: MutableState<String>,
    private val editedImages: MutableState<List<String>>
    ) : () -> Unit {
override fun invoke() {
    onConfirm(readEditedContent(editedContent), readEditedImages(editedImages))
}

}
