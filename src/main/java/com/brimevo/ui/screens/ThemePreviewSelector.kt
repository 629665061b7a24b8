/*
 * Serves as an (AppThemeType) -> Unit callback that hands each chosen theme, together with the
 * shared showThemePreview state, to setShowThemePreviewValue.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.ui.theme.AppThemeType

internal class ThemePreviewSelector(private val showThemePreview: MutableState<AppThemeType?>) :
    (AppThemeType) -> Unit {
    override fun invoke(themeType: AppThemeType) {
        setShowThemePreviewValue(showThemePreview, themeType)
    }
}
