/*
 * A no-argument callback that sets the templates-sheet visibility state to false when run.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class HideTemplatesSheetAction(
    private val showTemplatesSheet: MutableState<Boolean>
    ) : () -> Unit {
override fun invoke() {
    setShowTemplatesSheet(showTemplatesSheet, false)
}

}
