/*
 * Acts as an (ThemeManager.DarkModeSettings) -> Unit callback that passes each chosen mode to
 * ThemeManager in a coroutine on the supplied scope.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.theme.ThemeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DarkModeHandler(
    private val scope: CoroutineScope,
    private val themeManager: ThemeManager
) : (ThemeManager.DarkModeSettings) -> Unit {
    override fun invoke(mode: ThemeManager.DarkModeSettings) {
        // The call returns before setDarkMode finishes, so callers must not expect the mode to be
        // saved yet.
        scope.launch {
            themeManager.setDarkMode(mode)
        }
    }
}
