/*
 * Renders an "all" filter chip inside a lazy list, where null in the shared category state stands
 * for no category filter, so the chip shows as selected exactly when that state is null.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ViewModule
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.core.extension.ModuleCategory

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.SelectorDialogCategoryItem(
    selectedCategory: MutableState<ModuleCategory?>
) {
    // Clicking always sets null rather than toggling, so a second tap keeps the filter cleared;
    // the small leading icon appears only while selected, and both follow recomposition after the
    // state changes.
    FilterChip(
        selected = selectedCategory.value == null,
        onClick = { selectedCategory.value = null },
        label = { Text("全部") },
        leadingIcon = if (selectedCategory.value == null) {
            { Icon(Icons.Outlined.ViewModule, contentDescription = null, modifier = Modifier.size(14.dp)) }
        } else null
    )
}
