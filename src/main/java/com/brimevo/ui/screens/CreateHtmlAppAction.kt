/*
 * A click handler that sets showFabMenu to false before calling onCreateHtmlApp. It implements ()
 * -> Unit, so it can be passed wherever a plain onClick lambda is expected.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class CreateHtmlAppAction(
    private val onCreateHtmlApp: () -> Unit,
    private val showFabMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFabMenu.value = false
        onCreateHtmlApp()
    }
}
