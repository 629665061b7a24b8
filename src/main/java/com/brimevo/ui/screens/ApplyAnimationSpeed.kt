/*
 * Suspends until ThemeManager has stored the chosen animation speed.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.theme.ThemeManager

internal suspend fun applyAnimationSpeed(themeManager: ThemeManager, value: ThemeManager.AnimationSpeed) {
    themeManager.setAnimationSpeed(value)
}
