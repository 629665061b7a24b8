/*
 * Callable that shows the home screen's more menu by setting its flag to true.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenMoreMenuAction(
    private val showMoreMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenShowMoreMenu(showMoreMenu, true)
    }
}
