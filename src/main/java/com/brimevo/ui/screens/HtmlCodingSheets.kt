/*
 * Builds the bottom sheets and dialogs that the HTML coding screen opens: session config,
 * templates and styles, tutorial, code library, checkpoints, project save and message edit. Each
 * of the five sheets goes through HtmlCodingSheet, which gives them the same title row and dismiss
 * path. The screen owns the visibility flags and shared states such as currentSession and
 * conversationCheckpoints and passes them in. Each sheet reads them for display and hands them to
 * handler objects that do the storage work on the given scope. Local choices such as the selected
 * tab, chapter or folder live in remember, so they reset whenever the sheet or dialog leaves
 * composition.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brimevo.core.ai.htmlcoding.CodeBlockParser
import com.brimevo.core.ai.htmlcoding.CodeLibraryItem
import com.brimevo.core.ai.htmlcoding.ConversationCheckpoint
import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.core.ai.htmlcoding.HtmlCodingTutorial
import com.brimevo.core.ai.htmlcoding.MessageRole
import com.brimevo.core.ai.htmlcoding.StyleReference
import com.brimevo.core.ai.htmlcoding.StyleTemplate
import com.brimevo.data.model.AiFeature
import com.brimevo.data.model.SavedModel
import com.brimevo.data.model.modelForFeature
import com.brimevo.ui.components.htmlcoding.ChatInputAreaRowContent
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/** A bottom sheet of the HTML Coding screen, open all the way, with its title, [actions] and a close button. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HtmlCodingSheet(
    title: String,
    onDismiss: () -> Unit,
    actions: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    // Swiping down, tapping outside and the close button all end in the same onDismiss, so a
    // caller clears one flag for all three.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title takes the free width, which pushes the caller's actions and the close
                // button to the end of the row.
                Text(title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                actions()
                IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "关闭") }
            }
            content()
        }
    }
}

/** 会话设置：文本模型、图像模型和温度。 */
@Composable
internal fun SessionConfigSheet(
    scope: CoroutineScope,
    storage: HtmlCodingStorage,
    currentSession: MutableState<HtmlCodingSession?>,
    savedModels: List<SavedModel>,
    onDismiss: () -> Unit,
) {
    HtmlCodingSheet("会话设置", onDismiss) {
        val session = currentSession.value
        // A model appears as a text chip when it supports HTML_CODING and as an image chip when it
        // supports HTML_CODING_IMAGE. One model can appear in both rows.
        val textModels = savedModels.filter { it.supports(AiFeature.HTML_CODING) }
        val imageModels = savedModels.filter { it.supports(AiFeature.HTML_CODING_IMAGE) }
        // The warning does not stop the sheet. The rows below still render, only empty.
        if (textModels.isEmpty()) {
            Text("还没有可用的模型，请先在 AI 设置中添加模型。", color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 8.dp))
        }
        // Without a session, the early return skips every row below, so only the warning and this
        // hint remain.
        if (session == null) {
            Text("发送消息或新建会话后可以设置。", modifier = Modifier.padding(vertical = 8.dp))
            return@HtmlCodingSheet
        }
        val config = session.config
        // The handler is bound to this session snapshot. Each chip passes a copy of config with
        // one field changed, so the other settings keep their values.
        val onChange = SessionConfigChangeHandler(scope, storage, session, currentSession)
        // When the session stores no model, the chip of the model that modelForFeature picks from
        // savedModels is shown as selected. A chip can therefore look chosen while config still
        // holds null; tapping it stores that id explicitly.
        val textModelId = config.textModelId ?: modelForFeature(savedModels, AiFeature.HTML_CODING)?.id
        val imageModelId = config.imageModelId ?: modelForFeature(savedModels, AiFeature.HTML_CODING_IMAGE)?.id
        Text("文本模型", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            textModels.forEach { m ->
                FilterChip(selected = m.id == textModelId, onClick = { onChange(config.copy(textModelId = m.id)) }, label = { Text(m.displayName) })
            }
        }
        Text("图像模型（配图）", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp))
        // The image row keeps its heading, and this line replaces the chips when no saved model
        // supports image generation.
        if (imageModels.isEmpty()) Text("没有能生成图像的模型", style = MaterialTheme.typography.bodySmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            imageModels.forEach { m ->
                FilterChip(selected = m.id == imageModelId, onClick = { onChange(config.copy(imageModelId = m.id)) }, label = { Text(m.displayName) })
            }
        }
        Text("温度", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Selection uses exact Float equality, so a stored temperature of 0.5 highlights none
            // of the three presets. Each label shows the preset name followed by its number.
            listOf(0.2f to "严谨", 0.7f to "平衡", 1.0f to "创意").forEach { (t, label) ->
                FilterChip(selected = config.temperature == t, onClick = { onChange(config.copy(temperature = t)) }, label = { Text("$label $t") })
            }
        }
    }
}

/** 模板与风格：两个标签页，选中的模板或风格用于会话之后的回复，再点一次取消。 */
@Composable
internal fun TemplatesSheet(scope: CoroutineScope, storage: HtmlCodingStorage, currentSession: MutableState<HtmlCodingSession?>, onDismiss: () -> Unit) {
    // 0 is the template tab and 1 is the style tab. It is remembered inside the sheet, so the
    // sheet opens on templates every time.
    val selectedTab = remember { mutableStateOf(0) }
    // Read once per composition. It is null without a session, and then null ids are passed on as
    // the current selection.
    val config = currentSession.value?.config
    HtmlCodingSheet("模板与风格", onDismiss) {
        TabRow(selectedTabIndex = selectedTab.value, modifier = Modifier.padding(vertical = 8.dp)) {
            Tab(selected = selectedTab.value == 0, onClick = TemplatesSheetSelectTemplatesTab(selectedTab), text = { Text("模板") })
            Tab(selected = selectedTab.value == 1, onClick = TemplatesSheetSelectStylesTab(selectedTab), text = { Text("风格") }, icon = { HtmlCodingStyleIcon() })
        }
        if (selectedTab.value == 0) {
            // The handler is bound to the currentSession state rather than a snapshot.
            val onSelect = TemplateSelectedHandler(scope, storage, currentSession)
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.heightIn(max = 420.dp),
            ) {
                // Each cell gets the whole template list, the current template id and its own
                // index. A null choice reaches onSelect as an empty id.
                items(count = StyleTemplate.ALL.size) { index ->
                    TemplatesSheetContentItem(StyleTemplate.ALL, config?.templateId, onTemplateSelect = { onSelect(it?.id.orEmpty()) })(this, index)
                }
            }
        } else {
            // The style tab follows the same pattern, with its own handler and the current style
            // id.
            val onSelect = StyleSelectedHandler(scope, storage, currentSession)
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.heightIn(max = 420.dp)) {
                items(count = StyleReference.ALL.size) { index ->
                    TemplatesSheetContentStyleItem(StyleReference.ALL, config?.styleId, onStyleSelect = { onSelect(it?.id.orEmpty()) })(this, index)
                }
            }
        }
    }
}

/** 教程：章节和它的小节。 */
@Composable
internal fun TutorialSheet(onDismiss: () -> Unit) {
    // chapters.first() throws on an empty list, so the tutorial must hold at least one chapter.
    // Chapter and section both reset when the sheet reopens.
    val selectedChapterId = remember { mutableStateOf(HtmlCodingTutorial.chapters.first().id) }
    val selectedSectionIndex = remember { mutableStateOf(0) }
    // If the stored id matches no chapter, the first chapter is shown instead.
    val chapter = HtmlCodingTutorial.chapters.find { it.id == selectedChapterId.value } ?: HtmlCodingTutorial.chapters.first()
    HtmlCodingSheet("HTML 编程教程", onDismiss, actions = {
        Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) { TutorialSheetHeaderIcon() }
    }) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
            // Each chapter chip's click handler is given the chapter plus both selection states.
            HtmlCodingTutorial.chapters.forEach { c ->
                FilterChip(
                    selected = c.id == chapter.id,
                    onClick = TutorialSheetContentChapterSelect(c, selectedChapterId, selectedSectionIndex),
                    label = { Text(c.title) },
                )
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Labels number sections from 1 while the index stays 0-based. The selected section is
            // tinted with the primary color.
            chapter.sections.forEachIndexed { i, s ->
                TextButton(onClick = { selectedSectionIndex.value = i }) {
                    Text("${i + 1}. ${s.title}", color = if (i == selectedSectionIndex.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        // getOrNull keeps an index past the end from failing. With 2 sections and index 3, no card
        // is shown.
        chapter.sections.getOrNull(selectedSectionIndex.value)?.let { section ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(section.title, style = MaterialTheme.typography.titleMedium)
                    Text(section.content, modifier = Modifier.padding(top = 6.dp))
                }
            }
        }
    }
}

/** 代码库：收藏的在前，可预览、作为下一次提示使用、导出到项目库、收藏和删除。 */
@Composable
internal fun CodeLibrarySheet(
    scope: CoroutineScope,
    storage: HtmlCodingStorage,
    context: Context,
    inputText: MutableState<String>,
    showCodeLibrarySheet: MutableState<Boolean>,
) {
    // The items come straight from storage's flow, so any change a handler makes there shows here.
    // The count in the title follows the same list.
    val items = storage.codeLibraryFlow.collectAsState().value
    HtmlCodingSheet("代码库（${items.size}）", onDismiss = { HideCodeLibrarySheet(showCodeLibrarySheet)() }) {
        if (items.isEmpty()) Text("还没有代码，AI 回复中的代码会自动加入代码库", modifier = Modifier.padding(vertical = 12.dp))
        // The list is capped at 520 dp, so a long library scrolls inside the sheet.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.heightIn(max = 520.dp).padding(top = 8.dp)) {
            // Keys are item ids and must be unique. Preview and use are passed as handler objects.
            // Export, favorite and delete are lambdas that build their handler on each call and
            // pass the item through.
            items(count = items.size, key = { items[it].id }) { index ->
                HtmlCodingScreenCodeLibraryItemsContent(
                    items = items,
                    onPreview = CodeLibraryPreviewHandler(scope, storage, context),
                    onUseContent = UseCodeLibraryItemAction(inputText, showCodeLibrarySheet),
                    onExportToProject = { ExportLibraryItemHandler(scope, storage, context)(it) },
                    onToggleFavorite = { ToggleFavoriteHandler(scope, storage)(it) },
                    onDelete = { DeleteLibraryItemHandler(scope, storage)(it) },
                )(this, index)
            }
        }
    }
}

/** 代码库里的一项：标题、提示词、文件和时间，以及它的操作。 */
@Composable
internal fun CodeLibraryItemCard(
    item: CodeLibraryItem,
    onPreview: () -> Unit,
    onUseContent: () -> Unit,
    onExportToProject: () -> Unit,
    onToggleFavorite: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 4.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                // Star icon, description and tint all switch together on isFavorite.
                IconButton(onClick = onToggleFavorite) {
                    Icon(
                        if (item.isFavorite) Icons.Default.Star else Icons.Default.StarBorder,
                        contentDescription = if (item.isFavorite) "取消收藏" else "收藏",
                        tint = if (item.isFavorite) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The prompt is cut at two lines.
            Text(item.userPrompt, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The footer joins the names of the files that toProjectFiles makes from the item's
            // code blocks, then adds the creation time. createdAt is read as epoch milliseconds.
            // For example, two files a and b give "a, b · " followed by the formatted time.
            Text(
                CodeBlockParser.toProjectFiles(item.codeBlocks).joinToString(", ") { it.name } + " · " + DATE_FORMAT.format(Date(item.createdAt)),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.outline,
            )
            // Preview, use and export sit on the left, and the Spacer pushes delete to the far
            // end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onPreview) { Text("预览") }
                TextButton(onClick = onUseContent) { Text("使用") }
                TextButton(onClick = onExportToProject) { Text("导出") }
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "删除代码") }
            }
        }
    }
}

/**
 * Month-day hour:minute in the device's default locale, fixed when this file's class is loaded.
 * The library cards and both checkpoint lists share it.
 */
private val DATE_FORMAT = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

/** 版本与检查点：手动保存的版本和每次回复后的对话检查点，都可以回退和删除。 */
@Composable
internal fun CheckpointsSheet(
    scope: CoroutineScope,
    storage: HtmlCodingStorage,
    context: Context,
    currentSession: MutableState<HtmlCodingSession?>,
    conversationCheckpoints: MutableState<List<ConversationCheckpoint>>,
    showCheckpointsSheet: MutableState<Boolean>,
) {
    val session = currentSession.value
    // The effect reruns whenever the session object changes, not only its id, and refills the
    // screen-owned list. No session gives an empty list.
    LaunchedEffect(session) { conversationCheckpoints.value = session?.let { storage.getSessionCheckpoints(it.id) }.orEmpty() }
    // The save button is offered only when a session exists, and its handler is bound to this
    // snapshot.
    HtmlCodingSheet("版本与检查点", onDismiss = CloseCheckpointsSheetAction(showCheckpointsSheet), actions = {
        if (session != null) Button(onClick = CheckpointCreateHandler(scope, storage, session, currentSession)) { SaveCheckpointButtonContent() }
    }) {
        // Without a session, the early return leaves only this hint.
        if (session == null) {
            Text("还没有会话", modifier = Modifier.padding(vertical = 12.dp))
            return@HtmlCodingSheet
        }
        // Versions are listed in reverse of their stored order.
        val versions = session.checkpoints.reversed()
        val conversation = conversationCheckpoints.value
        // One LazyColumn holds both sections, each with its own header and empty hint.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.heightIn(max = 520.dp).padding(top = 8.dp)) {
            item { Text("手动保存的版本", style = MaterialTheme.typography.titleSmall) }
            if (versions.isEmpty()) item { Text("还没有保存的版本", style = MaterialTheme.typography.bodySmall) }
            // Keys are prefixed with "v" and "c", so a version and a conversation checkpoint with
            // the same id do not clash inside this single list.
            items(count = versions.size, key = { "v" + versions[it].id }) { index ->
                ConversationCheckpointItem(
                    versions, DATE_FORMAT,
                    onRollback = { CheckpointRestoreHandler(scope, storage, session, currentSession)(it.id) },
                    onDelete = { CheckpointDeleteHandler(scope, storage, session, currentSession)(it.id) },
                )(this, index)
            }
            item { Text("对话检查点", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp)) }
            if (conversation.isEmpty()) item { Text("每次回复后会自动留下检查点", style = MaterialTheme.typography.bodySmall) }
            // Conversation rollback goes through RollbackCheckpointHandler, which also gets the
            // context and the sheet flag. Deletion is given the checkpoints state along with
            // currentSession.
            items(count = conversation.size, key = { "c" + conversation[it].id }) { index ->
                ConversationCheckpointItem(
                    conversation, DATE_FORMAT,
                    onRollback = { RollbackCheckpointHandler(scope, storage, context, currentSession, showCheckpointsSheet)(it) },
                    onDelete = DeleteConversationCheckpointAction(scope, storage, currentSession, conversationCheckpoints),
                )(this, index)
            }
        }
    }
}

/** 一个检查点：名称、时间、消息数和代码数，回退和删除。 */
@Composable
internal fun ConversationCheckpointContent(
    checkpoint: ConversationCheckpoint,
    dateFormat: SimpleDateFormat,
    onRollback: (ConversationCheckpoint) -> Unit,
    onDelete: (ConversationCheckpoint) -> Unit,
) {
    // The text column fills the free width, so the two buttons sit at the end.
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 12.dp, top = 6.dp, bottom = 6.dp)) {
        Column(modifier = Modifier.weight(1f)) {
            Text(checkpoint.name, style = MaterialTheme.typography.titleSmall)
            Text(dateFormat.format(Date(checkpoint.timestamp)), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            // Both count labels are built from the checkpoint and then invoked at once as
            // composables.
            Row {
                ConversationCheckpointMessageCountLabel(checkpoint)()
                ConversationCheckpointCodeCountLabel(checkpoint)()
            }
        }
        // Both buttons hand back the whole checkpoint. Their descriptions include its name, so
        // screen readers can tell the rows apart.
        IconButton(onClick = { onRollback(checkpoint) }) { Icon(Icons.Default.Restore, contentDescription = "回退到 ${checkpoint.name}") }
        IconButton(onClick = { onDelete(checkpoint) }) { Icon(Icons.Default.Delete, contentDescription = "删除 ${checkpoint.name}") }
    }
}

/** 正在用图像模型生成图片。 */
@Composable
internal fun ImageGeneratingIndicator(prompt: String) {
    // An 18 dp spinner followed by the prompt being drawn.
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        Text("正在生成图片：$prompt", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(start = 8.dp))
    }
}

/** 保存项目：选一个文件夹、是否新建项目文件夹，把当前会话最新的代码保存为文件。 */
@Composable
internal fun SaveProjectDialog(storage: HtmlCodingStorage, session: HtmlCodingSession?, showSaveDialog: MutableState<Boolean>) {
    val context = LocalContext.current
    // The three targets are computed once for the dialog's life: public Downloads, public
    // Documents, and the app's external files folder. That last one falls back to internal files
    // when the external folder is null. Index 0, Downloads, is the default.
    val availableDirs = remember {
        listOfNotNull(
            "下载" to Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "文档" to Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            "应用文件" to (context.getExternalFilesDir(null) ?: context.filesDir),
        )
    }
    // Recomputed when the session changes. It takes the newest assistant message that has code
    // blocks; with none, the list is empty and the save button stays disabled.
    val files = remember(session) {
        CodeBlockParser.toProjectFiles(session?.messages?.lastOrNull { it.role == MessageRole.ASSISTANT && it.codeBlocks.isNotEmpty() }?.codeBlocks.orEmpty())
    }
    // Defaults to the session title, or my-project without a session. It is not keyed by session,
    // so whatever the user types is kept.
    val projectName = remember { mutableStateOf(session?.title ?: "my-project") }
    val selectedDirIndex = remember { mutableStateOf(0) }
    val createFolder = remember { mutableStateOf(true) }
    // With the folder switch on, the target is a subfolder named after the trimmed project name.
    // For example, " demo " under Downloads gives Downloads/demo. With the switch off, files go
    // straight into the chosen folder.
    val target = availableDirs[selectedDirIndex.value].second.let { if (createFolder.value) File(it, projectName.value.trim()) else it }
    AlertDialog(
        onDismissRequest = { setShowSaveDialog(showSaveDialog, false) },
        title = { Text("保存项目") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                OutlinedTextField(value = projectName.value, onValueChange = ProjectNameUpdater(projectName), label = { Text("项目名称") }, singleLine = true)
                Text("保存到", style = MaterialTheme.typography.titleSmall)
                availableDirs.forEachIndexed { index, (label, _) ->
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().clickable(onClick = SaveProjectDialogDirRowClick(index, selectedDirIndex))) {
                        RadioButton(selected = index == selectedDirIndex.value, onClick = SaveProjectDialogDirRadioClick(index, selectedDirIndex))
                        Text(label)
                    }
                }
                // Tapping the row flips the switch through the same toggle, passing the negated
                // value.
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable { SaveProjectDialogCreateFolderToggle(createFolder)(!createFolder.value) }) {
                    Switch(checked = createFolder.value, onCheckedChange = SaveProjectDialogCreateFolderToggle(createFolder))
                    Text("新建项目文件夹", modifier = Modifier.padding(start = 8.dp))
                }
                // The resolved path updates live, so the user sees where the files will land
                // before saving.
                Text(target.absolutePath, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                Text(
                    if (files.isEmpty()) "当前会话还没有代码" else "文件：" + files.joinToString(", ") { it.name },
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        },
        confirmButton = {
            TextButton(
                enabled = files.isNotEmpty(),
                onClick = SaveProjectAction(availableDirs, storage, files, selectedDirIndex, projectName, createFolder, context) { path ->
                    Toast.makeText(context, "已保存到: $path", Toast.LENGTH_SHORT).show()
                    // Once SaveProjectAction reports the path, a short toast shows it and the
                    // dialog closes.
                    setShowSaveDialog(showSaveDialog, false)
                },
            ) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = { setShowSaveDialog(showSaveDialog, false) }) { Text("取消") } },
    )
}

/** 编辑自己的消息：文字和图片；保存后会话从这条消息继续。 */
@Composable
internal fun EditMessageDialog(message: HtmlCodingMessage, onDismiss: () -> Unit, onConfirm: (String, List<String>) -> Unit) {
    // Both are keyed by message id. Opening the dialog for another message reseeds them, while
    // recompositions for the same message keep the edits.
    val editedContent = remember(message.id) { mutableStateOf(message.content) }
    val editedImages = remember(message.id) { mutableStateOf(message.images) }
    // Confirm is enabled only with non-blank text. EditMessageConfirmAction passes the edited text
    // and images to onConfirm, while cancel and outside taps only call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("编辑消息") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = editedContent.value, onValueChange = EditMessageContentChange(editedContent), label = { Text("消息内容") })
                // Images reuse the input area's row renderer. Removing one changes only
                // editedImages, and the row disappears once none remain.
                if (editedImages.value.isNotEmpty()) LazyRow(content = ChatInputAreaRowContent(editedImages.value, RemoveAttachedImage(editedImages)))
                Text("保存后，这条消息之后的对话会被替换，AI 将重新回复。", style = MaterialTheme.typography.bodySmall)
            }
        },
        confirmButton = {
            TextButton(enabled = editedContent.value.isNotBlank(), onClick = EditMessageConfirmAction(onConfirm, editedContent, editedImages)) { Text("保存并继续") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
