/*
 * Callback that passes tab index 1 and the shared selectedTab state to setSelectedTabValue.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectDarkModeTabAction(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        setSelectedTabValue(selectedTab, 1)
    }
}
