/*
 * Callback object that sets the shared flag to true to show the module selector; it never resets
 * it.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class ShowModuleSelectorAction(
    private val showModuleSelector: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showModuleSelector.value = true
    }
}
