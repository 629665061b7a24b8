/*
 * Lets the user pick extension modules from a list that can be searched and filtered by category.
 * The caller owns the selection: the dialog only reads selectedIds and reports changes through
 * onSelectionChange. The search text and category filter are local state that starts empty each
 * time the dialog enters composition. On every recomposition the category chips are rebuilt from
 * the modules present, and the visible list is filtered by both the chosen category and
 * moduleMatches.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.brimevo.core.extension.ExtensionModule
import com.brimevo.core.extension.ModuleCategory

/** Whether the module's name, description or category name holds the query (blank matches all). */
internal fun moduleMatches(module: ExtensionModule, query: String): Boolean {
    // Surrounding spaces are ignored, so "  ad " matches a module whose name contains "Ad", in any
    // case.
    val q = query.trim()
    // A blank or all-space query matches every module; otherwise a match in any one of the three
    // texts is enough.
    return q.isEmpty() || listOf(module.name, module.description, module.category.displayName).any { it.contains(q, ignoreCase = true) }
}

/**
 * 模块选择器：搜索、分类筛选，勾选即改变选择；「完成」关闭。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ModuleSelectorDialog(
    modules: List<ExtensionModule>,
    selectedIds: Set<String>,
    onSelectionChange: (Set<String>) -> Unit,
    onDismiss: () -> Unit
) {
    val searchQuery = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf<ModuleCategory?>(null) }
    // Each category that at least one module has gets exactly one chip. Chips are sorted by
    // ordinal, so their order does not follow the order of the modules.
    val categories = modules.map { it.category }.distinct().sortedBy { it.ordinal }
    // The category filter and the search must both pass; a null category means no category filter.
    val shown = modules.filter { (selectedCategory.value == null || it.category == selectedCategory.value) && moduleMatches(it, searchQuery.value) }
    // Built from the caller's callback and the current selection; each row calls it with that
    // row's module. The checkboxes read selectedIds, so they change only when the caller passes a
    // new set back.
    val onToggle = QuickChipAction(onSelectionChange, selectedIds)

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), modifier = Modifier.fillMaxWidth().heightIn(max = 620.dp)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("选择模块", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                    SelectorDialogCloseIcon(onDismiss)
                }
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = remember { SearchQueryChangeAction(searchQuery) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("搜索模块") },
                    leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
                    trailingIcon = { SelectorDialogClearSearchIcon(searchQuery) },
                    singleLine = true
                )
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    item { SelectorDialogCategoryItem(selectedCategory) }
                    items(categories) { category ->
                        FilterChip(
                            selected = selectedCategory.value == category,
                            onClick = remember(category) { CategoryChipToggleAction(category, selectedCategory) },
                            label = { Text("${category.icon} ${category.displayName}") }
                        )
                    }
                }
                // With fill = false the list takes only the height its rows need, up to the space
                // left under the 620 dp cap, so the row with the done button below stays on
                // screen.
                LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
                    // Module ids are the lazy-list keys, so they must be unique within modules.
                    items(shown, key = { it.id }) { module ->
                        ModuleSelectorItem(module, module.id in selectedIds) { onToggle(module) }
                    }
                    // The message shows when there are no modules at all and also when the filters
                    // match none.
                    if (shown.isEmpty()) {
                        item {
                            Text("没有找到匹配的模块", modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    SelectorDialogDoneAction(selectedIds, onDismiss)
                }
            }
        }
    }
}

/** 选择器里的一行：勾选框、图标、名称和描述 */
@Composable
private fun ModuleSelectorItem(module: ExtensionModule, selected: Boolean, onToggle: () -> Unit) {
    // The whole row is clickable, not just the checkbox.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox ignores the value it is given and just toggles, so it behaves the same as a
        // tap on the row.
        Checkbox(checked = selected, onCheckedChange = { onToggle() })
        Text(module.icon, style = MaterialTheme.typography.titleMedium, modifier = Modifier.width(28.dp))
        Spacer(Modifier.width(4.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(module.name, style = MaterialTheme.typography.bodyLarge)
            Text(
                module.description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
