/*
 * Menu handler that hides the more menu, then calls onOpenAppModifier, in that order.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class MenuAppModifierAction(
    private val onOpenAppModifier: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenShowMoreMenu(showMoreMenu, false)
        onOpenAppModifier()
    }
}
