/*
 * Menu handler that hides the more menu, then calls onOpenHtmlCoding, in that order.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class MenuHtmlCodingAction(
    private val onOpenHtmlCoding: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setHomeScreenShowMoreMenu(showMoreMenu, false)
        onOpenHtmlCoding()
    }
}
