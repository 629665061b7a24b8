/*
 * Suspends until ThemeManager has stored whether haptics are enabled.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.theme.ThemeManager

internal suspend fun applyEnableHaptics(themeManager: ThemeManager, enabled: Boolean) {
    themeManager.setEnableHaptics(enabled)
}
