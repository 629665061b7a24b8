/*
 * Callback object that sets the given shared flag to true to show the preset selector menu; it
 * never resets it.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class ShowPresetSelectorMenuAction(
    private val showPresetSelector: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPresetSelector.value = true
    }
}
