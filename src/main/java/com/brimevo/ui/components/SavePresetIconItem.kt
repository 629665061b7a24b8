/*
 * Draws one rounded tile of an icon picker, reading the icon at a given index and holding the
 * selected icon and picker visibility as shared state. The tile is tinted with the primary
 * container color when its icon matches the selection.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

// ==================== 图标选择器 ====================
class SavePresetIconItem(
    private val items: List<String>,
    private val selectedIcon: MutableState<String>,
    private val showIconPicker: MutableState<Boolean>
) {
    /**
     * Being an operator extension on LazyItemScope, the instance is called like a function inside
     * a lazy list's item block.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws.
        val icon = items[index]
        // The click handler is remembered with icon as its key, so it is rebuilt only when this
        // slot shows a different icon.
        Surface(
            onClick = remember(icon) { SavePresetIconClick(icon, selectedIcon, showIconPicker) },
            shape = RoundedCornerShape(8.dp),
            color = if (icon == selectedIconValue(selectedIcon))
                MaterialTheme.colorScheme.primaryContainer
            else
                MaterialTheme.colorScheme.surfaceVariant,
            content = SavePresetIconContent(icon)
        )
    }
}
