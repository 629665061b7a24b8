/*
 * Shows and edits the AI configuration: API keys with their connection tests, and the models saved
 * against those keys. Both lists come from the config manager's flows, so saves and deletes appear
 * once those flows emit; the screen keeps no local copies. Screen state holds which dialog is
 * open. showKeyDialog with editingKey drives the key dialog, addingModelFor drives the model
 * picker, and editingModel drives the model editor; each dialog's dismiss resets its own holder.
 * Connection test texts are kept in a map keyed by key id and shown under the matching card.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.brimevo.core.ai.AiApiClient
import com.brimevo.core.ai.AiConfigManager
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.AiProvider
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel

/**
 * AI 设置：API 密钥（添加、编辑、删除、测试连接）和已添加的模型（从密钥的模型列表添加、编辑、设为默认、删除）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiSettingsScreen(configManager: AiConfigManager, apiClient: AiApiClient, onBack: () -> Unit) {
    // collectAsState turns each flow into state, so a new emission redraws the lists.
    val apiKeys = configManager.apiKeysFlow.collectAsState()
    val savedModels = configManager.savedModelsFlow.collectAsState()
    val scope = rememberCoroutineScope()
    // This maps an API key id to its latest test text. TestConnectionAction first writes 测试中...
    // and later replaces it with the result text.
    val testResults = remember { mutableStateOf(mapOf<String, String>()) }
    val showKeyDialog = remember { mutableStateOf(false) }
    // A null value makes the key dialog add a new key; a key makes it edit that one.
    val editingKey = remember { mutableStateOf<ApiKeyConfig?>(null) }
    // A non-null value opens the model picker for that key.
    val addingModelFor = remember { mutableStateOf<ApiKeyConfig?>(null) }
    val editingModel = remember { mutableStateOf<SavedModel?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("AI 设置") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("API 密钥", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    // Clearing editingKey before opening makes the dialog start empty instead of
                    // showing the last edited key.
                    TextButton(onClick = { editingKey.value = null; showKeyDialog.value = true }) {
                        Icon(Icons.Default.Add, contentDescription = null)
                        Text("添加密钥")
                    }
                }
            }
            // The empty hint is an extra item, added only when there are no keys.
            if (apiKeys.value.isEmpty()) item { Text("还没有 API 密钥", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            // Items are keyed by key id, so each card keeps its place and state when the list
            // changes.
            items(apiKeys.value, key = { it.id }) { apiKey ->
                ApiKeyCard(
                    apiKey = apiKey,
                    testResult = testResults.value[apiKey.id],
                    onTest = TestConnectionAction(scope, apiClient, apiKey, testResults),
                    onAddModel = { addingModelFor.value = apiKey },
                    onEdit = { editingKey.value = apiKey; showKeyDialog.value = true },
                    onDelete = { configManager.deleteApiKey(apiKey.id) },
                )
            }
            item { Text("模型", style = MaterialTheme.typography.titleMedium) }
            if (savedModels.value.isEmpty()) {
                // The hint points to the key card's 添加模型 button, the one entry point to the model
                // picker on this screen.
                item { Text("还没有模型，在密钥上点「添加模型」", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // Items are keyed by saved model id, so each item's remembered menu flag stays with
            // its model when models are added, removed or reordered.
            items(savedModels.value, key = { it.id }) { model ->
                SavedModelItem(
                    model = model,
                    onEdit = { editingModel.value = model },
                    onSetDefault = { configManager.setDefaultModel(model.id) },
                    onDelete = { configManager.deleteModel(model.id) },
                )
            }
        }
    }

    // The key dialog leaves composition when closed. Its remembered fields are therefore rebuilt
    // from editingKey the next time it opens.
    if (showKeyDialog.value) {
        ApiKeyDialog(configManager, editingKey.value, onDismiss = { showKeyDialog.value = false })
    }
    // The picker stays open while addingModelFor holds a key. Dismissing it, or picking a model,
    // sets the holder back to null.
    addingModelFor.value?.let { apiKey ->
        AddModelDialog(configManager, apiClient, apiKey, onDismiss = { addingModelFor.value = null })
    }
    editingModel.value?.let { model ->
        EditModelDialog(model, onDismiss = { editingModel.value = null }) {
            // The edited model is written through the config manager, and clearing editingModel on
            // the next line closes the editor.
            configManager.saveModel(it)
            editingModel.value = null
        }
    }
}

/** 一个 API 密钥：服务商、打码的密钥、地址，测试连接的结果和它的操作。 */
@Composable
private fun ApiKeyCard(
    apiKey: ApiKeyConfig,
    testResult: String?,
    onTest: () -> Unit,
    onAddModel: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(apiKey.provider.displayName, style = MaterialTheme.typography.titleMedium)
            // Only a masked form is shown. Keys longer than 8 characters keep their first 3 and
            // last 4: a 12-character "abcdefghijkl" shows as "abc****ijkl". Keys of 8 or fewer
            // characters show as "****".
            Text(maskApiKey(apiKey.apiKey), style = MaterialTheme.typography.bodySmall)
            // The key's own base URL takes priority; when it has none, the provider's default is
            // shown.
            Text(
                apiKey.baseUrl ?: apiKey.provider.baseUrl,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // This line stays hidden until a test has been started for this key.
            if (testResult != null) {
                // Only the exact text 连接成功 produced by connectionResultText is coloured primary.
                // Any other text uses the error colour.
                Text(
                    testResult,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (testResult == "连接成功") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                )
            }
            // FlowRow wraps the four buttons onto a new line when the card is too narrow for them.
            FlowRow {
                TextButton(onClick = onTest) { Text("测试连接") }
                TextButton(onClick = onAddModel) { Text("添加模型") }
                TextButton(onClick = onEdit) { Text("编辑") }
                TextButton(onClick = onDelete) { Text("删除") }
            }
        }
    }
}

/** 添加或编辑 API 密钥：服务商、密钥和可选的 Base URL。 */
@Composable
private fun ApiKeyDialog(configManager: AiConfigManager, editingKey: ApiKeyConfig?, onDismiss: () -> Unit) {
    // Fields start from the edited key, or from OpenAI with empty text for a new key. Because
    // remember has no keys, they are set once each time the dialog opens.
    val provider = remember { mutableStateOf(editingKey?.provider ?: AiProvider.OPENAI) }
    val keyInput = remember { mutableStateOf(editingKey?.apiKey.orEmpty()) }
    // A missing base URL becomes an empty field. SaveApiKeyAction turns a blank field back into
    // null after trimming spaces and trailing slashes.
    val baseUrlInput = remember { mutableStateOf(editingKey?.baseUrl.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (editingKey == null) "添加 API 密钥" else "编辑 API 密钥") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("服务商", style = MaterialTheme.typography.labelMedium)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (p in AiProvider.entries) {
                        FilterChip(selected = provider.value == p, onClick = { provider.value = p }, label = { Text(p.displayName) })
                    }
                }
                OutlinedTextField(
                    value = keyInput.value,
                    onValueChange = { keyInput.value = it },
                    label = { Text("API 密钥") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The placeholder shows the selected provider's default URL, and it changes as
                // soon as another provider chip is picked.
                OutlinedTextField(
                    value = baseUrlInput.value,
                    onValueChange = { baseUrlInput.value = it },
                    label = { Text("Base URL（可选）") },
                    placeholder = { Text(provider.value.baseUrl) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = SaveApiKeyAction(configManager, editingKey, provider, keyInput, baseUrlInput, onDismiss),
                enabled = keyInput.value.isNotBlank(),
            ) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/** 从密钥的服务商模型列表里选一个模型添加；列表可按名称、上下文或价格排序。 */
@Composable
private fun AddModelDialog(configManager: AiConfigManager, apiClient: AiApiClient, apiKey: ApiKeyConfig, onDismiss: () -> Unit) {
    // produceState starts at null and fetches once per apiKey. Null means the fetch is still
    // loading; after that the Result is stored, whether it succeeded or failed.
    val models by produceState<Result<List<AiModel>>?>(null, apiKey) { value = apiClient.fetchModels(apiKey) }
    // Sorting starts by name. It is applied to the fetched list on each recomposition, and the
    // stored list itself is never reordered.
    val sortType = remember { mutableStateOf(ModelSortType.NAME) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("添加模型") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (type in ModelSortType.entries) {
                        FilterChip(selected = sortType.value == type, onClick = { sortType.value = type }, label = { Text(type.displayName) })
                    }
                }
                // The delegated value is copied to a local val, because a property delegated
                // through by cannot be smart-cast in the when below.
                val result = models
                when {
                    result == null -> Text("正在获取模型列表...")
                    // This failure branch comes first, so getOrThrow further down is reached only
                    // for a successful result.
                    result.isFailure -> Text("获取模型失败: ${result.exceptionOrNull()?.message}", color = MaterialTheme.colorScheme.error)
                    else -> LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                        // Rows are keyed by model id. Clicking a row saves that model for the key
                        // and then closes the dialog through onDismiss.
                        items(sortModels(result.getOrThrow(), sortType.value), key = { it.id }) { model ->
                            Column(
                                modifier = Modifier.fillMaxWidth()
                                    .clickable(onClick = AddModelAction(configManager, apiKey, model, onDismiss))
                                    .padding(vertical = 8.dp),
                            ) {
                                Text(model.name, style = MaterialTheme.typography.bodyLarge)
                                // Worked case: contextLength 128000 shows as 128K, 1500 as 1K
                                // (integer division) and 999 as 999. Prices 0.5 and 1.5 format as
                                // $0.50/$1.50 每百万, since a $ followed by % is a literal character
                                // in the template.
                                Text(
                                    "${model.id} · 上下文 ${contextText(model.contextLength)} · $%.2f/$%.2f 每百万".format(model.inputPrice, model.outputPrice),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/** 一个已添加的模型：名称（或别名）、服务商和 ID、能力标签，菜单里编辑、设为默认和删除。 */
@Composable
private fun SavedModelItem(model: SavedModel, onEdit: () -> Unit, onSetDefault: () -> Unit, onDelete: () -> Unit) {
    // Each item has its own menu flag, kept across recompositions of that same item.
    val showMenu = remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(model.displayName, style = MaterialTheme.typography.titleMedium)
                    // The 默认 tag follows the saved model's isDefault flag and appears next to its
                    // display name.
                    if (model.isDefault) Text("默认", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                }
                Text(
                    "${model.model.provider.displayName} / ${model.model.id}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Each chip is built from the whole capability list plus its index, one per
                // position.
                val capabilities = model.capabilities
                // The chips sit in a horizontally scrolling row, so many capabilities do not widen
                // the card.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(capabilities.size) { i -> CapabilityItemContent(capabilities, i) }
                }
            }
            Box {
                IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = "模型菜单") }
                DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                    SavedModelItemMenuContent(onEdit, model, onSetDefault, onDelete, showMenu)
                }
            }
        }
    }
}

/** 编辑模型的对话框，内容是 EditModelDialogContent，状态从模型当前的值开始。 */
@Composable
private fun EditModelDialog(model: SavedModel, onDismiss: () -> Unit, onConfirm: (SavedModel) -> Unit) {
    // remember is keyed on model.id. Opening a different model rebuilds all four holders from that
    // model, while recompositions for the same model keep edits in progress.
    val aliasState = remember(model.id) { mutableStateOf(model.alias.orEmpty()) }
    // Capabilities are copied into a set for editing, so the saved model's list is left as it is
    // until confirmed.
    val selectedCapabilitiesState = remember(model.id) { mutableStateOf(model.capabilities.toSet()) }
    val featureMappingsState = remember(model.id) { mutableStateOf(model.modelFeatures) }
    // No capability is expanded when the editor opens.
    val expandedCapabilityState = remember(model.id) { mutableStateOf<ModelCapability?>(null) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.extraLarge) {
            // All editing state lives in the holders above. onConfirm receives the edited
            // SavedModel, and on this screen that means save and close.
            EditModelDialogContent(
                model, aliasState, selectedCapabilitiesState, featureMappingsState, expandedCapabilityState, onDismiss, onConfirm,
            )
        }
    }
}
