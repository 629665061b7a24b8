/*
 * Renders the extension module list and its three dialogs from remembered state holders and from
 * the extension manager's user-module and disabled-built-in flows. Each recomposition filters both
 * the built-in and the user modules by the current search query, so typing narrows both sections
 * at once. Sharing writes the exported code into shareCode before raising the share dialog flag.
 * Importing goes through ImportModuleAction, and a deletion waits in moduleToDelete until it is
 * confirmed. The small functions at the end only read or write one state holder, and the action
 * classes are function objects passed straight in as click handlers.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentPaste
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brimevo.BrimeVoApplication
import com.brimevo.core.extension.ExtensionManager
import com.brimevo.core.extension.ExtensionModule
import com.brimevo.ui.components.SearchQueryChangeAction
import com.brimevo.ui.components.moduleMatches

/**
 * 扩展模块页面：内置模块（可开关）和我的模块，搜索、编辑、分享、删除，导入分享码，
 * 右下角菜单新建模块或交给 AI 开发。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExtensionModuleScreen(
    onNavigateBack: () -> Unit,
    onNavigateToEditor: (String) -> Unit,
    onNavigateToAiDeveloper: () -> Unit,
) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // The manager is taken from the application instance, not passed in, so this screen reads and
    // changes the application-wide module lists.
    val extensionManager = BrimeVoApplication.instance.extensionManager
    // collectAsState recomposes the screen whenever the manager emits a new user list or a new set
    // of disabled built-in ids.
    val userModules by extensionManager.userModules.collectAsState()
    // Only consulted for built-in cards: a built-in module whose id is in this set gets its switch
    // drawn off.
    val disabledIds by extensionManager.disabledBuiltInIds.collectAsState()
    // Starts empty; the empty-section hint below tests it with isBlank, so a query of only spaces
    // still counts as no search there.
    val searchQuery = remember { mutableStateOf("") }
    val fabExpanded = remember { mutableStateOf(false) }
    val showImportDialog = remember { mutableStateOf(false) }
    // Survives closing the import dialog because only the dialog flag is cleared on dismiss; only
    // a successful import empties it.
    val shareCodeInput = remember { mutableStateOf("") }
    // Null means no error; a failed import sets the message, which turns the field red and shows
    // it under the field, and a successful import resets it to null.
    val importError = remember { mutableStateOf<String?>(null) }
    val showShareCodeDialog = remember { mutableStateOf(false) }
    // Holds the last exported code; it is overwritten by each share and is not cleared when the
    // dialog closes.
    val shareCode = remember { mutableStateOf("") }
    // A non-null module both opens the delete dialog and names what it deletes; putting null back
    // closes the dialog.
    val moduleToDelete = remember { mutableStateOf<ExtensionModule?>(null) }
    // Both filters rerun on every recomposition, and the section titles count the filtered lists:
    // with a query, "内置模块 (2)" means two matching built-ins, not two in total.
    val builtIns = extensionManager.builtInModules.filter { moduleMatches(it, searchQuery.value) }
    val mine = userModules.filter { moduleMatches(it, searchQuery.value) }
    // The code is exported before the flag flips, so the dialog's first frame already shows the
    // new module's code rather than the previous one.
    val share: (ExtensionModule) -> Unit = { module ->
        shareCode.value = extensionManager.exportShareCode(module)
        setShowShareCodeDialog(showShareCodeDialog, true)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("扩展模块") },
                navigationIcon = NavigateBackButton(onNavigateBack),
                actions = TopBarActions(onNavigateToEditor, showImportDialog),
            )
        },
        floatingActionButton = {
            Column(horizontalAlignment = Alignment.End) {
                // Both menu entries read the same expanded flag, so they appear and disappear
                // together when the main button toggles it.
                AnimatedVisibility(visible = isFabExpanded(fabExpanded), content = AiDeveloperFab(onNavigateToAiDeveloper, fabExpanded))
                AnimatedVisibility(visible = isFabExpanded(fabExpanded), content = EditorFab(onNavigateToEditor, fabExpanded))
                // The main button only flips the flag; it opens nothing itself.
                FloatingActionButton(onClick = { fabExpanded.value = !fabExpanded.value }, content = FabIcon(fabExpanded))
            }
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The change handler is remembered without keys, so one handler object is kept for the
            // life of this composition instead of a new one on each keystroke.
            OutlinedTextField(
                value = getSearchQuery(searchQuery),
                onValueChange = remember { SearchQueryChangeAction(searchQuery) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                placeholder = ExtensionModuleScreenPieces.searchPlaceholder,
                leadingIcon = ExtensionModuleScreenPieces.searchIcon,
                trailingIcon = SearchClearButton(searchQuery),
                singleLine = true,
            )
            // Built-ins come first, then the user's modules, in one scrolling list.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                // Room at the end, so the floating + does not lie over the last card's buttons
                contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The whole built-in section, title included, is left out when no built-in matches
                // the query.
                if (builtIns.isNotEmpty()) {
                    item { ModuleSectionTitle("内置模块 (${builtIns.size})") }
                    // Built-in cards pass null for click and delete, so they can only be shared or
                    // switched; the switch change goes straight to the manager, which emits a new
                    // disabled set.
                    items(builtIns, key = { it.id }) { module ->
                        ModuleListItem(
                            module = module,
                            onClick = null,
                            onShare = { share(module) },
                            onDelete = null,
                            enabled = module.id !in disabledIds,
                            onEnabledChange = { extensionManager.setBuiltInEnabled(module.id, it) },
                        )
                    }
                }
                // The user section title is always shown, even at zero, so the hint below sits
                // under a heading.
                item { ModuleSectionTitle("我的模块 (${mine.size})") }
                // Tapping a user card opens the editor with that module's id, and delete only
                // stages the module for the confirm dialog.
                items(mine, key = { it.id }) { module ->
                    ModuleListItem(
                        module = module,
                        onClick = { onNavigateToEditor(module.id) },
                        onShare = { share(module) },
                        onDelete = { moduleToDelete.value = module },
                    )
                }
                // Example: with no user modules at all and the query "abc", the query is not
                // blank, so the text reads "没有找到匹配的模块" rather than the hint to create one.
                if (mine.isEmpty()) {
                    item {
                        Text(
                            if (getSearchQuery(searchQuery).isBlank()) "还没有自己的模块，点击右下角 + 新建或导入分享码" else "没有找到匹配的模块",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }

    // The import dialog stays open after a failed import so the code can be corrected;
    // ImportModuleAction closes it only on success.
    if (showImportDialog.value) {
        AlertDialog(
            onDismissRequest = { showImportDialog.value = false },
            title = { Text("导入模块") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // supportingText is null unless there is an error message, so the line under
                    // the field only appears after a failed import.
                    OutlinedTextField(
                        value = shareCodeInput.value,
                        onValueChange = ShareCodeInputChange(shareCodeInput),
                        label = { Text("分享码") },
                        isError = importError.value != null,
                        supportingText = importError.value?.let { error -> { Text(error) } },
                        minLines = 3,
                        maxLines = 6,
                    )
                    // Paste fills the field from the clipboard through PasteShareCode, after which
                    // the import button enables once the text is not blank.
                    TextButton(onClick = PasteShareCode(clipboardManager, shareCodeInput)) {
                        Icon(Icons.Outlined.ContentPaste, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("粘贴")
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = ImportModuleAction(extensionManager, shareCodeInput, importError, showImportDialog, context),
                    enabled = shareCodeInput.value.isNotBlank(),
                ) { Text("导入") }
            },
            dismissButton = { TextButton(onClick = { showImportDialog.value = false }) { Text("取消") } },
        )
    }

    // Shows the code held in shareCode, so it must be set before this flag is raised, as share
    // does.
    if (showShareCodeDialog.value) {
        AlertDialog(
            onDismissRequest = CloseShareCodeDialog(showShareCodeDialog),
            title = { Text("分享模块") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("复制分享码发给他人，对方在「导入模块」中粘贴即可添加", style = MaterialTheme.typography.bodySmall)
                    Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
                        // In monospace and cut to six lines with an ellipsis; the copy button
                        // copies the full code, not the visible part.
                        Text(
                            shareCode.value,
                            modifier = Modifier.padding(8.dp),
                            fontFamily = FontFamily.Monospace,
                            style = MaterialTheme.typography.bodySmall,
                            maxLines = 6,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = CopyShareCodeAction(clipboardManager, shareCode.value, context, showShareCodeDialog)) { Text("复制") }
            },
            dismissButton = { TextButton(onClick = CloseShareCodeDialog(showShareCodeDialog)) { Text("关闭") } },
        )
    }

    // The dialog exists only while a module is staged; confirming deletes by id and then clears
    // the stage, so the dialog closes in the same click.
    moduleToDelete.value?.let { module ->
        AlertDialog(
            onDismissRequest = { moduleToDelete.value = null },
            title = { Text("删除模块") },
            text = { Text("确定要删除「${module.name}」吗？") },
            confirmButton = {
                TextButton(onClick = { extensionManager.deleteModule(module.id); moduleToDelete.value = null }) {
                    Text(Strings.delete, color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { moduleToDelete.value = null }) { Text("取消") } },
        )
    }
}

/**
 * Heading above each section, in the primary colour.
 */
@Composable
private fun ModuleSectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
}

/**
 * 模块卡片：图标、名称、分类和描述；内置模块带开关，我的模块可删除，都可分享。
 */
@Composable
private fun ModuleListItem(
    module: ExtensionModule,
    onClick: (() -> Unit)?,
    onShare: () -> Unit,
    onDelete: (() -> Unit)?,
    enabled: Boolean = true,
    onEnabledChange: ((Boolean) -> Unit)? = null,
) {
    // The card body is built once here and placed into whichever Card variant is chosen below, so
    // both variants show the same layout.
    val body: @Composable () -> Unit = {
        Row(modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The module icon is drawn as text at 28sp, not as an image.
            Text(module.icon, fontSize = 28.sp)
            Spacer(Modifier.width(12.dp))
            // The text column takes the width left after the icon and the buttons, so a long name
            // is cut with an ellipsis rather than pushing the buttons off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(module.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    "${module.category.icon} ${module.category.displayName}",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
                // A blank description is left out, so the card is shorter rather than showing an
                // empty line.
                if (module.description.isNotBlank()) {
                    Text(
                        module.description,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            IconButton(onClick = onShare) { Icon(Icons.Outlined.Share, contentDescription = "分享") }
            // Built-in cards pass null here, so only user modules get a delete button.
            if (onDelete != null) {
                IconButton(onClick = onDelete) { Icon(Icons.Outlined.Delete, contentDescription = Strings.delete) }
            }
            // Only callers that pass a change handler get a switch; on this screen that is the
            // built-in cards.
            if (onEnabledChange != null) {
                Switch(checked = enabled, onCheckedChange = onEnabledChange)
            }
        }
    }
    // Two branches are needed because the Card that takes onClick is always clickable; when
    // onClick is null, the plain Card is used so the card does not react to taps.
    if (onClick != null) Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) { body() }
    else Card(modifier = Modifier.fillMaxWidth()) { body() }
}

/**
 * Imports the module of the typed share code: on success it tells so and closes the dialog; a
 * code that does not decode shows an error under the field.
 */
internal class ImportModuleAction(
    private val extensionManager: ExtensionManager,
    private val shareCodeInput: MutableState<String>,
    private val importError: MutableState<String?>,
    private val showImportDialog: MutableState<Boolean>,
    private val context: Context,
) : () -> Unit {
    /**
     * On success the input and the error are reset and the dialog closes, so the next opening
     * starts empty; on failure the typed code stays for correction and only the error text is set.
     */
    override fun invoke() {
        extensionManager.importShareCode(shareCodeInput.value)
            .onSuccess { module ->
                Toast.makeText(context, "已导入模块: ${module.name}", Toast.LENGTH_SHORT).show()
                setShareCodeInput(shareCodeInput, "")
                importError.value = null
                showImportDialog.value = false
            }
            .onFailure { importError.value = "分享码无效，请检查后重试" }
    }
}

/**
 * Puts the share code on the clipboard, tells so and closes the share dialog.
 */
internal class CopyShareCodeAction(
    private val clipboardManager: ClipboardManager,
    private val shareCode: String,
    private val context: Context,
    private val showShareCodeDialog: MutableState<Boolean>,
) : () -> Unit {
    /**
     * shareCode is the string read when this action was built, and a new action is built on each
     * recomposition of the dialog, so it copies the code the dialog shows.
     */
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(shareCode))
        Toast.makeText(context, "分享码已复制", Toast.LENGTH_SHORT).show()
        setShowShareCodeDialog(showShareCodeDialog, false)
    }
}

/**
 * These four helpers do nothing but read or write the value of the one state holder they are
 * given.
 */
internal fun getSearchQuery(state: MutableState<String>) = state.value

internal fun isFabExpanded(state: MutableState<Boolean>) = state.value

internal fun setShareCodeInput(state: MutableState<String>, value: String) { state.value = value }

internal fun setShowShareCodeDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
