/*
 * Menu handler that hides the more menu, then calls onOpenAiSettings, in that order.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class MenuAiSettingsAction(
    private val onOpenAiSettings: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenShowMoreMenu(showMoreMenu, false)
        onOpenAiSettings()
    }
}
