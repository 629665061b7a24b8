/*
 * A one-argument callback that writes each new text it receives into the edited-content state.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class EditMessageContentChange(
    private val editedContent: MutableState<String>
    ) : (String) -> Unit {
override fun invoke(content: String) {
    writeEditedContent(editedContent, content)
}

}
