/*
 * Renders the "auto-detect" entry of a category picker inside a lazy list item, followed by a
 * divider. The entry counts as selected when no category is chosen, and clicking it reports null
 * through onSelect.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.core.extension.ModuleCategory

@Composable
internal fun LazyItemScope.CategorySelectorItems(
    selectedCategory: ModuleCategory?,
    onSelect: (ModuleCategory?) -> Unit
) {
        CategoryItem(
                emoji = "🤖",
                label = "自动识别",
                description = "让 AI 根据需求自动选择分类",
                isSelected = selectedCategory == null,
                onClick = remember(onSelect) { { onSelect(null) } }
            )
            Divider(modifier = Modifier.padding(vertical = 8.dp))
}
