/*
 * Callable that sets the tutorial sheet flag to true; invoking it again changes nothing.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenTutorialSheet(
    private val showTutorialSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTutorialSheet.value = true
    }
}
