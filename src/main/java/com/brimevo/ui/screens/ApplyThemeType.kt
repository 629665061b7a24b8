/*
 * Saves a chosen theme type, then clears any pending theme preview.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.ui.theme.AppThemeType
import com.brimevo.ui.theme.ThemeManager

/**
 * Set theme type and clear preview state.
 */
suspend fun applyThemeType(
    themeManager: ThemeManager,
    themeType: AppThemeType,
    showThemePreview: MutableState<AppThemeType?>
) {
    themeManager.setThemeType(themeType)
    // Runs only after setThemeType returns; if that call throws, the preview stays set.
    showThemePreview.value = null
}
