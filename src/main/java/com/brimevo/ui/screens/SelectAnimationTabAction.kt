/*
 * Callback that passes tab index 2 and the shared selectedTab state to setSelectedTabValue.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectAnimationTabAction(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        setSelectedTabValue(selectedTab, 2)
    }
}
