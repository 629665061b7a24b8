package com.brimevo.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.brimevo.core.extension.CodeSnippet
import com.brimevo.core.extension.CodeSnippets

/**
 * 代码片段选择器：搜索片段，预览或直接插入。
 */
@Composable
fun CodeSnippetSelectorDialog(onSelect: (CodeSnippet) -> Unit, onDismiss: () -> Unit) {
    val searchQuery = remember { mutableStateOf("") }
    val previewSnippet = remember { mutableStateOf<CodeSnippet?>(null) }
    val query = searchQuery.value.trim()
    val displaySnippets = CodeSnippets.all.filter { snippet ->
        query.isEmpty() || listOf(snippet.name, snippet.description, snippet.category).any { it.contains(query, ignoreCase = true) }
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), modifier = Modifier.fillMaxWidth().heightIn(max = 620.dp)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("代码片段", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                    SelectorDialogCloseIcon(onDismiss)
                }
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = remember { SearchQueryChangeAction(searchQuery) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("搜索代码片段") },
                    leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
                    trailingIcon = { SelectorDialogClearSearchIcon(searchQuery) },
                    singleLine = true
                )
                LazyColumn(
                    modifier = Modifier.weight(1f, fill = false),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = CodeSnippetSelectorListContent(displaySnippets, previewSnippet, onSelect, onDismiss)
                )
            }
        }
    }
    previewSnippet.value?.let { snippet ->
        AlertDialog(
            onDismissRequest = { previewSnippet.value = null },
            title = { Text(snippet.name) },
            text = { Text(snippet.code, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall) },
            confirmButton = {
                TextButton(onClick = { previewSnippet.value = null; onSelect(snippet); onDismiss() }) { Text("插入") }
            },
            dismissButton = { TextButton(onClick = { previewSnippet.value = null }) { Text("关闭") } }
        )
    }
}

/** 片段卡片：名称、分类、描述，预览和插入按钮 */
@Composable
internal fun CodeSnippetItem(snippet: CodeSnippet, onPreview: () -> Unit, onSelect: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 4.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(snippet.name, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                Text(snippet.category, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
            }
            Text(snippet.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onPreview) { Text("预览") }
                TextButton(onClick = onSelect) { Text("插入") }
            }
        }
    }
}

/** 没有匹配片段时的提示 */
@Composable
internal fun CodeSnippetEmptyState() {
    Text("没有找到匹配的代码片段", modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** 列表末尾的说明 */
@Composable
internal fun CodeSnippetListFooter() {
    Text(
        "插入的片段会追加到代码末尾",
        modifier = Modifier.padding(vertical = 8.dp),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
