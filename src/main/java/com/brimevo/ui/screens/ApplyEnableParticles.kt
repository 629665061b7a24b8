/*
 * Suspends until ThemeManager has stored whether particles are enabled.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.theme.ThemeManager

internal suspend fun applyEnableParticles(themeManager: ThemeManager, enabled: Boolean) {
    themeManager.setEnableParticles(enabled)
}
