/*
 * A click handler that sets showFabMenu to false before calling onCreateMediaApp. It implements ()
 * -> Unit, so it can be passed directly as an onClick handler.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class CreateMediaAppAction(
    private val onCreateMediaApp: () -> Unit,
    private val showFabMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFabMenu.value = false
        onCreateMediaApp()
    }
}
