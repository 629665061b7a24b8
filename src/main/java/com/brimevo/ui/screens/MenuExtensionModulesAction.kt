/*
 * Menu handler that hides the more menu, then calls onOpenExtensionModules, in that order.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class MenuExtensionModulesAction(
    private val onOpenExtensionModules: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenShowMoreMenu(showMoreMenu, false)
        onOpenExtensionModules()
    }
}
