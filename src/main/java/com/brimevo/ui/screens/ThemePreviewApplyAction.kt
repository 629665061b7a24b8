package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.ui.theme.AppThemeType
import com.brimevo.ui.theme.ThemeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Applies the previewed theme; the preview closes once the theme is stored.
 */
internal class ThemePreviewApplyAction(
    private val scope: CoroutineScope,
    private val themeManager: ThemeManager,
    private val themeType: AppThemeType,
    private val showThemePreview: MutableState<AppThemeType?>
) : () -> Unit {
    override fun invoke() {
        scope.launch { applyThemeType(themeManager, themeType, showThemePreview) }
    }
}
