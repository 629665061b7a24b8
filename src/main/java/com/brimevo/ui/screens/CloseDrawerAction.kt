package com.brimevo.ui.screens

/** Always closes the drawer when invoked. */
internal class CloseDrawerAction(
    private val showDrawer: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    /**
     * Sets the state to false instead of toggling, so repeated calls are harmless.
     */
    override fun invoke() { setDrawerOpen(showDrawer, false) }
}
