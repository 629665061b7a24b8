/*
 * Callable that hides the home screen's more menu by setting its flag to false.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseMoreMenuAction(
    private val showMoreMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenShowMoreMenu(showMoreMenu, false)
    }
}
