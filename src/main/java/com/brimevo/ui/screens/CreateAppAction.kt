/*
 * A click handler that sets showFabMenu to false and then calls onCreateApp, so the flag is
 * already cleared before the callback runs.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class CreateAppAction(
    private val onCreateApp: () -> Unit,
    private val showFabMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFabMenu.value = false
        onCreateApp()
    }
}
