/*
 * Forwards each note string, unchanged, with the held state to setNote.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class AddActivationCodeDialogNoteChangeAction(
    private val note: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = setNote(note, value)
}
