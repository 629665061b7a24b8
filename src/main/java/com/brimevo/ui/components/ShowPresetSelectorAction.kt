/*
 * Callback object that sets the shared flag to true to show the preset selector; it never resets
 * it.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class ShowPresetSelectorAction(
    private val showPresetSelector: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPresetSelector.value = true
    }
}
