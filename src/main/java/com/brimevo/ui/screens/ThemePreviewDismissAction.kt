package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.ui.theme.AppThemeType

/**
 * Closes the theme preview without applying it.
 */
internal class ThemePreviewDismissAction(private val showThemePreview: MutableState<AppThemeType?>) : () -> Unit {
    override fun invoke() {
        setShowThemePreviewValue(showThemePreview, null)
    }
}
