/*
 * Menu handler that closes the more menu first, then calls onOpenAbout.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class MenuAboutAction(
    private val onOpenAbout: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenShowMoreMenu(showMoreMenu, false)
        onOpenAbout()
    }
}
