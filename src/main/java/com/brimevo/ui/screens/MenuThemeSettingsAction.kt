/*
 * Menu handler that hides the more menu, then calls onOpenThemeSettings, in that order.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class MenuThemeSettingsAction(
    private val onOpenThemeSettings: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenShowMoreMenu(showMoreMenu, false)
        onOpenThemeSettings()
    }
}
