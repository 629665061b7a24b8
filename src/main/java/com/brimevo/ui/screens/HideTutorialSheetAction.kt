/*
 * A no-argument callback that sets the tutorial-sheet visibility state to false.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class HideTutorialSheetAction(
    private val showTutorialSheet: MutableState<Boolean>
    ) : () -> Unit {
override fun invoke() {
    setShowTutorialSheet(showTutorialSheet, false)
}

}
