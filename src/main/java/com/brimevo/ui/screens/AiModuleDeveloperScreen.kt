/*
 * Builds the AI module developer screen and owns all of its state: the request text, accumulated
 * thoughts and tool results, the generated module, the error, the chosen category and the list
 * position. The agent engine's session state tells whether development is running. The three
 * result holders decide whether the bottom bar with the category and start buttons is shown. The
 * lazy list content and the start action receive these same holders, so results written by a
 * running development redraw the list directly. Picking a category opens a dialog that writes the
 * choice back and closes itself.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.brimevo.BrimeVoApplication
import com.brimevo.core.extension.ExtensionModule
import com.brimevo.core.extension.ModuleCategory
import com.brimevo.core.extension.agent.AgentThought
import com.brimevo.core.extension.agent.GeneratedModuleData
import com.brimevo.core.extension.agent.ModuleAgentEngine
import com.brimevo.core.extension.agent.ToolCallResult

/**
 * AI 模块开发页面：描述需求（或点快捷提示）、选分类或自动识别，开始后依次显示智能体的状态、
 * 思考和工具结果，最后是生成的模块（可保存）或错误卡片（可重试）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiModuleDeveloperScreen(
    onNavigateBack: () -> Unit,
    onModuleCreated: (ExtensionModule) -> Unit,
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // The AI config, API client and extension manager are read from the application singleton
    // rather than passed in as parameters.
    val app = BrimeVoApplication.instance
    // remember keeps a single engine for as long as this screen stays in composition. Its
    // sessionState flow is collected on the next line.
    val agentEngine = remember { ModuleAgentEngine(app.aiConfigManager, app.aiApiClient) }
    val agentState = agentEngine.sessionState.collectAsState()
    val userInput = remember { mutableStateOf("") }
    val thoughts = remember { mutableStateOf(emptyList<AgentThought>()) }
    val toolResults = remember { mutableStateOf(emptyList<ToolCallResult>()) }
    val generatedModule = remember { mutableStateOf<GeneratedModuleData?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val selectedCategory = remember { mutableStateOf<ModuleCategory?>(null) }
    val showCategorySelector = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // This is recomputed on every recomposition from the collected session state.
    val isDeveloping = agentState.value.isRunning
    // Worked case: before the first run all three are empty, so this is true. Once a thought
    // arrives it turns false and the bottom bar disappears. A new start resets all three, so it is
    // true again until the next thought.
    val showWelcome = thoughts.value.isEmpty() && generatedModule.value == null && errorMessage.value == null

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("AI 模块开发") },
                navigationIcon = { IconButton(onClick = onNavigateBack, content = aiModuleDeveloperBackIcon) },
            )
        },
        bottomBar = {
            if (showWelcome) {
                // The category and start buttons exist only while showWelcome holds. Once a
                // thought, module or error exists, they are hidden.
                Surface(tonalElevation = 3.dp) {
                    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        OutlinedButton(onClick = { showCategorySelector.value = true }, modifier = Modifier.weight(1f)) {
                            // A null selection leaves the category to the AI and is labelled 🤖
                            // 自动识别. Otherwise the label shows the chosen category's icon and name.
                            Text("分类：" + (selectedCategory.value?.let { "${it.icon} ${it.displayName}" } ?: "🤖 自动识别"))
                        }
                        // The button is disabled while the engine reports running, and whenever
                        // the input is blank: "   ", for example, keeps it off.
                        Button(
                            onClick = StartModuleDevelopmentAction(context, focusManager, scope, userInput, thoughts, generatedModule, errorMessage, toolResults, agentEngine, selectedCategory, listState),
                            enabled = !isDeveloping && userInput.value.isNotBlank(),
                        ) { Text("开始开发") }
                    }
                }
            }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            state = listState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = AiModuleDeveloperLazyContent(
                isDeveloping, thoughts, generatedModule, errorMessage, userInput, agentState, toolResults, scope,
                app.extensionManager, context, onModuleCreated, focusManager, agentEngine, selectedCategory, listState,
            ),
        )
    }

    // The dialog sits outside the Scaffold and depends only on showCategorySelector, which it sets
    // false itself on a pick or a dismiss.
    if (showCategorySelector.value) {
        CategorySelectorDialog(selectedCategory, showCategorySelector)
    }
}

/** 分类选择：自动识别，或模块分类之一；选中即关闭。 */
@Composable
private fun CategorySelectorDialog(selectedCategory: MutableState<ModuleCategory?>, showCategorySelector: MutableState<Boolean>) {
    // This lambda is built once. It writes through the two holders it captured, and the screen
    // remembers those holders, so later recompositions can reuse it. Every pick also closes the
    // dialog.
    val onSelect: (ModuleCategory?) -> Unit = remember {
        { category ->
            selectedCategory.value = category
            // The dialog closes in the same step as the pick, so one tap both selects and
            // dismisses.
            showCategorySelector.value = false
        }
    }
    // Tapping outside the dialog or its confirm button only closes it, and the current selection
    // is kept.
    AlertDialog(
        onDismissRequest = { showCategorySelector.value = false },
        title = { Text("选择模块分类") },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                // The first row receives the current selection and the shared onSelect, and it is
                // placed ahead of the listed categories.
                item { CategorySelectorItems(selectedCategory.value, onSelect) }
                // There is one row per ModuleCategory entry. A null selection highlights none of
                // these rows.
                items(ModuleCategory.entries) { category ->
                    CategoryItem(
                        emoji = category.icon,
                        label = category.displayName,
                        description = category.description,
                        isSelected = selectedCategory.value == category,
                        onClick = { onSelect(category) },
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = { showCategorySelector.value = false }, content = categorySelectorCancelButtonContent) },
    )
}
