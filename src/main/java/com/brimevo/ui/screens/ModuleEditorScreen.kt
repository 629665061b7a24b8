/*
 * Composable editor for a user JavaScript module. It looks the id up in the extension manager's
 * userModules, copies that module's fields (or defaults) into separate Compose states, and shows
 * them in a scrolling form. The top-bar save button is a SaveModuleAction holding those same
 * MutableState objects, so a click reads whatever the user has typed by then. That action copies
 * the found module or a new ExtensionModule, then adds or updates it. The snippet dialog writes
 * into the code state through appendSnippet.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Code
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.brimevo.BrimeVoApplication
import com.brimevo.core.extension.ExtensionManager
import com.brimevo.core.extension.ExtensionModule
import com.brimevo.core.extension.ModuleCategory
import com.brimevo.ui.components.CodeSnippetSelectorDialog

/**
 * 模块编辑器：图标、名称、描述、分类和代码，代码可插入代码片段。An empty or unknown id makes
 * a new module.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModuleEditorScreen(moduleId: String, onNavigateBack: () -> Unit) {
    // Captured here because SaveModuleAction needs a Context for its toast and cannot read
    // composition locals itself.
    val context = LocalContext.current
    val extensionManager = BrimeVoApplication.instance.extensionManager
    // Keyed on moduleId, so the lookup runs again only when the id changes. A null result makes
    // this a new module and selects the title, the field defaults and addModule over updateModule.
    val existing = remember(moduleId) { extensionManager.userModules.value.firstOrNull { it.id == moduleId } }
    // Each field state is keyed on moduleId, so opening another id reseeds the form. The
    // new-module default here is "🧩", but a cleared icon is saved as "📦".
    val icon = remember(moduleId) { mutableStateOf(existing?.icon ?: "🧩") }
    val name = remember(moduleId) { mutableStateOf(existing?.name ?: "") }
    val description = remember(moduleId) { mutableStateOf(existing?.description ?: "") }
    val category = remember(moduleId) { mutableStateOf(existing?.category ?: ModuleCategory.OTHER) }
    val code = remember(moduleId) { mutableStateOf(existing?.code ?: "") }
    // Plain remember with no key: the menu and dialog flags are not reset when moduleId changes.
    val showCategoryMenu = remember { mutableStateOf(false) }
    val showSnippetSelector = remember { mutableStateOf(false) }

    // SaveModuleAction is rebuilt on every recomposition, which is harmless because it keeps the
    // state holders rather than their values. Save stays disabled while the name or code is blank;
    // whitespace only counts as blank.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (existing == null) "新建模块" else "编辑模块") },
                navigationIcon = NavigateBackButton(onNavigateBack),
                actions = {
                    TextButton(
                        onClick = SaveModuleAction(extensionManager, existing, icon, name, description, category, code, context, onNavigateBack),
                        enabled = name.value.isNotBlank() && code.value.isNotBlank(),
                    ) { Text("保存") }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The icon field has a fixed 88dp width, and weight(1f) gives the name field the rest
            // of the row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = icon.value,
                    onValueChange = { icon.value = it },
                    label = { Text("图标") },
                    singleLine = true,
                    modifier = Modifier.width(88.dp),
                )
                Spacer(Modifier.width(12.dp))
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = { Text("模块名称") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
            }
            // Not singleLine, so the description may hold line breaks; only its outer whitespace
            // is trimmed on save.
            OutlinedTextField(
                value = description.value,
                onValueChange = { description.value = it },
                label = { Text("描述") },
                modifier = Modifier.fillMaxWidth(),
            )
            // The Box anchors the DropdownMenu to the category button.
            Box {
                OutlinedButton(onClick = { showCategoryMenu.value = true }, modifier = Modifier.fillMaxWidth()) {
                    // weight(1f) on the label pushes the arrow icon to the button's end edge.
                    Text("分类：${category.value.icon} ${category.value.displayName}", modifier = Modifier.weight(1f))
                    Icon(Icons.Default.ArrowDropDown, contentDescription = null)
                }
                DropdownMenu(expanded = showCategoryMenu.value, onDismissRequest = { showCategoryMenu.value = false }) {
                    // One item per ModuleCategory entry in declaration order; choosing one sets
                    // the category and closes the menu in the same click.
                    ModuleCategory.entries.forEach { entry ->
                        DropdownMenuItem(
                            text = { Text("${entry.icon} ${entry.displayName}") },
                            onClick = { category.value = entry; showCategoryMenu.value = false },
                        )
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("JavaScript 代码", style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                // Only raises the flag; the dialog itself is composed after the Scaffold.
                TextButton(onClick = { showSnippetSelector.value = true }) {
                    Icon(Icons.Default.Code, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("插入代码片段")
                }
            }
            // Unlike the other fields, the code is saved exactly as typed, without trimming.
            OutlinedTextField(
                value = code.value,
                onValueChange = { code.value = it },
                placeholder = { Text("// 页面加载完成后执行的代码") },
                textStyle = TextStyle(fontFamily = FontFamily.Monospace),
                minLines = 10,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }

    // onSelect only changes the code; the flag is cleared only through onDismiss.
    if (showSnippetSelector.value) {
        // appendSnippet example: code "a  \n" with snippet "b" gives "a\n\nb", and blank code such
        // as "  " gives just "b".
        CodeSnippetSelectorDialog(
            onSelect = { snippet -> code.value = appendSnippet(code.value, snippet.code) },
            onDismiss = { showSnippetSelector.value = false },
        )
    }
}

/** The code with the snippet added after it, a blank line between. */
internal fun appendSnippet(code: String, snippet: String) = if (code.isBlank()) snippet else code.trimEnd() + "\n\n" + snippet

/**
 * Saves the module (a new one is added, an open one replaced), tells so and goes back.
 */
internal class SaveModuleAction(
    private val extensionManager: ExtensionManager,
    private val existing: ExtensionModule?,
    private val icon: MutableState<String>,
    private val name: MutableState<String>,
    private val description: MutableState<String>,
    private val category: MutableState<ModuleCategory>,
    private val code: MutableState<String>,
    private val context: Context,
    private val onNavigateBack: () -> Unit,
) : () -> Unit {
    /**
     * Reads every MutableState at click time, so the saved module matches the form as it stands.
     */
    override fun invoke() {
        // Copying from the existing module keeps its id and any field not listed here. A blank or
        // whitespace-only icon falls back to "📦"; the name and description are trimmed.
        val module = (existing ?: ExtensionModule()).copy(
            icon = icon.value.trim().ifEmpty { "📦" },
            name = name.value.trim(),
            description = description.value.trim(),
            category = category.value,
            code = code.value,
        )
        // Chosen by whether the screen found a module: null means add, otherwise update the copy
        // that still carries the old id.
        if (existing == null) extensionManager.addModule(module) else extensionManager.updateModule(module)
        // Shown before navigating back, while the screen's context is still in use.
        Toast.makeText(context, "模块已保存", Toast.LENGTH_SHORT).show()
        onNavigateBack()
    }
}
