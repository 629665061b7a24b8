/*
 * Builds one theme preview card per lazy-list index, marking it selected when its id matches the
 * current theme and passing that theme to onSelect on click.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.brimevo.data.model.LrcTheme

class LrcThemeItem(
    private val items: List<LrcTheme>,
    private val currentTheme: LrcTheme,
    private val onSelect: (LrcTheme) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val theme = items[index]
        LrcThemePreviewCard(
            theme = theme,
            isSelected = theme.id == currentTheme.id,
            onClick = {
                onSelect(theme)
            }
        )
    }
}
