/*
 * Builds the HTML coding chat screen in Compose. The top bar holds the session title, the drawer
 * button, the code library button and an overflow menu. The body shows either the message list or
 * an empty state. The bottom holds an error banner and the input area. Every piece of UI state is
 * a remembered MutableState created in HtmlCodingScreen and handed by reference to action objects,
 * sheets and dialogs, which read and write it directly. The current session starts from the
 * storage flow's value and is then kept in step by a collector, although handlers may also write
 * it. Sheets and dialogs are composed after the main Box.
 */
package com.brimevo.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brimevo.core.ai.AiApiClient
import com.brimevo.core.ai.AiConfigManager
import com.brimevo.core.ai.htmlcoding.ChatState
import com.brimevo.core.ai.htmlcoding.ConversationCheckpoint
import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.ui.components.htmlcoding.ChatInputArea
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Prompts to start from, offered while the session is empty. */
private val QUICK_PROMPTS = listOf("做一个待办清单页面", "做一个番茄钟计时器", "做一个个人名片页", "做一个猜数字小游戏")

/**
 * HTML 编程：和 AI 对话写出网页。会话抽屉、消息列表、带图片的输入区，以及会话设置、模板与风格、
 * 教程、代码库、版本与检查点几个面板和保存、编辑对话框。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HtmlCodingScreen(storage: HtmlCodingStorage, configManager: AiConfigManager, apiClient: AiApiClient, onBack: () -> Unit) {
    // The context and coroutine scope belong to this composition. Most action objects below get
    // one or both, so work launched on scope is cancelled when the screen leaves composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Sessions, saved models and API keys are read from flows as Compose state, so a change in any
    // of them recomposes the screen. savedModels and apiKeys reach the send and edit actions as
    // State objects, so their value is read whenever those actions read it rather than fixed at
    // composition.
    val sessions = storage.sessionsFlow.collectAsState()
    val savedModels = configManager.savedModelsFlow.collectAsState()
    val apiKeys = configManager.apiKeysFlow.collectAsState()
    // Seeded from the flow's current value so the first frame already has the session. It is a
    // separate MutableState because many handlers below write to it directly, and the collector
    // further down also copies each new flow value into it.
    val currentSession = remember { mutableStateOf(storage.currentSessionFlow.value) }
    val inputText = remember { mutableStateOf("") }
    // Attached images are kept as a list of strings. The picker result and the remove callback
    // both change this one state.
    val attachedImages = remember { mutableStateOf(listOf<String>()) }
    // chatState drives three things: the busy flag given to the input area, the error banner, and
    // the auto-scroll effect, where it is one of the keys.
    val chatState = remember { mutableStateOf<ChatState>(ChatState.Idle) }
    // Text and thinking of the reply being streamed, kept apart from the session's messages. While
    // either is non-empty, the list replaces the empty state even if the session has no messages
    // yet.
    val streamingContent = remember { mutableStateOf("") }
    val streamingThinking = remember { mutableStateOf("") }
    // Non-null while the edit dialog is open. It holds the message being edited.
    val editingMessage = remember { mutableStateOf<HtmlCodingMessage?>(null) }
    // One flag per overlay. Each overlay below is composed only while its flag is true.
    val showDrawer = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val showConfigSheet = remember { mutableStateOf(false) }
    val showTemplatesSheet = remember { mutableStateOf(false) }
    val showTutorialSheet = remember { mutableStateOf(false) }
    val showCodeLibrarySheet = remember { mutableStateOf(false) }
    val showCheckpointsSheet = remember { mutableStateOf(false) }
    val showSaveDialog = remember { mutableStateOf(false) }
    // Held here rather than inside CheckpointsSheet, so the list loaded for a session outlives
    // closing and reopening the sheet.
    val conversationCheckpoints = remember { mutableStateOf(listOf<ConversationCheckpoint>()) }
    // Shared by the message list and the scroll effect.
    val listState = rememberLazyListState()
    // GetContent returns null when the user backs out without picking. Only a real uri starts
    // ImageImportAction on the screen's scope, together with the attached-images state.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { ImageImportAction(context, uri, storage, attachedImages).run() }
    }

    // Runs once for the life of the screen. collect does not return while the effect is active, so
    // every later emission is passed to setCurrentSession with the local state.
    LaunchedEffect(Unit) { storage.currentSessionFlow.collect { setCurrentSession(currentSession, it) } }
    // A snapshot for this composition. Lambdas that must see later changes are given
    // currentSession itself instead.
    val session = currentSession.value
    val messageCount = session?.messages?.size ?: 0
    // The list jumps to the bottom when the message count changes, when chatState changes, and
    // about every 80 streamed characters. For example, a reply growing from 159 to 160 characters
    // moves the key from 1 to 2 and scrolls, while lengths 161 to 239 keep the key at 2.
    LaunchedEffect(messageCount, streamingContent.value.length / 80, chatState.value) {
        // totalItemsCount is zero when nothing has been laid out, and then no scroll is attempted.
        val total = listState.layoutInfo.totalItemsCount
        // The offset is far larger than any item, so scrolling stops at the list's end and shows
        // the bottom of the last item rather than its top.
        if (total > 0) listState.scrollToItem(total - 1, Int.MAX_VALUE / 2)
    }
    // Idle and Error both count as not busy, so after an error the input stays usable without
    // dismissing the banner.
    val isBusy = chatState.value is ChatState.Streaming || chatState.value is ChatState.GeneratingImage

    // The Box lets the drawer be layered over the whole Scaffold, top bar included.
    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Column {
                            // The second line with the session title appears only once a session
                            // exists. It is cut to one line with an ellipsis.
                            Text("HTML 编程", style = MaterialTheme.typography.titleMedium)
                            session?.let {
                                Text(it.title, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    },
                    navigationIcon = { IconButton(onClick = onBack) { HtmlCodingBackIcon() } },
                    actions = {
                        IconButton(onClick = { setDrawerOpen(showDrawer, true) }) { Icon(Icons.Default.Menu, contentDescription = "会话列表") }
                        IconButton(onClick = { setShowCodeLibrarySheet(showCodeLibrarySheet, true) }) { CodeLibraryIcon() }
                        Box {
                            IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = "更多") }
                            // Each entry pairs a label with a no-argument opener. A click closes
                            // the menu first and then runs the opener.
                            DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                                listOf(
                                    "会话设置" to { showConfigSheet.value = true },
                                    "模板与风格" to OpenTemplatesSheet(showTemplatesSheet),
                                    "版本与检查点" to { setShowCheckpointsSheet(showCheckpointsSheet, true) },
                                    "教程" to OpenTutorialSheet(showTutorialSheet),
                                    "保存项目" to OpenSaveDialogAction(showSaveDialog),
                                ).forEach { (label, open) ->
                                    DropdownMenuItem(text = { Text(label) }, onClick = { showMenu.value = false; open() })
                                }
                            }
                        }
                    },
                )
            },
            bottomBar = {
                Column {
                    (chatState.value as? ChatState.Error)?.let { error ->
                        Surface(color = MaterialTheme.colorScheme.errorContainer, modifier = Modifier.fillMaxWidth()) {
                            // Shown only while chatState is an Error. Dismissing it writes Idle,
                            // and because chatState is a key of the scroll effect, that also
                            // triggers one more scroll.
                            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 12.dp)) {
                                Text(error.message, color = MaterialTheme.colorScheme.onErrorContainer, modifier = Modifier.weight(1f))
                                TextButton(onClick = { writeChatState(chatState, ChatState.Idle) }) { Text("知道了") }
                            }
                        }
                    }
                    // SendMessageAction gets the states themselves, not their values. This covers
                    // input, images, chat state, streamed text, the current session and the
                    // config-sheet flag, so it works on live state while the send runs.
                    ChatInputArea(
                        inputText = inputText.value,
                        onInputChange = { setInputText(inputText, it) },
                        images = attachedImages.value,
                        onAddImage = OpenImagePicker(imagePickerLauncher),
                        onRemoveImage = RemoveAttachedImage(attachedImages),
                        onSend = SendMessageAction(
                            context, scope, inputText, chatState, currentSession, showConfigSheet, storage, apiClient,
                            attachedImages, savedModels, apiKeys, streamingContent, streamingThinking,
                        ),
                        isLoading = isBusy,
                    )
                }
            },
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                // The style row appears only when there is a session and sessionStyleLabel returns
                // a label for its config.
                session?.config?.let(::sessionStyleLabel)?.let { label ->
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                        HtmlCodingStyleIcon()
                        Text(label, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(start = 4.dp))
                    }
                }
                // All three must be empty. The first streamed token switches to the list even
                // before any message is stored.
                if (messageCount == 0 && streamingContent.value.isEmpty() && streamingThinking.value.isEmpty()) {
                    HtmlCodingEmptyState(onPrompt = SubmitPrompt(scope, storage, currentSession, inputText), onTutorial = OpenTutorialSheet(showTutorialSheet))
                } else {
                    // MessageListContent builds the items from the same shared states, including
                    // streamed text, chatState and the editing state.
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        content = MessageListContent(currentSession, editingMessage, scope, storage, context, streamingContent, streamingThinking, chatState),
                    )
                }
            }
        }
        // The drawer is drawn last in the Box, so it sits over the Scaffold. It gets the live
        // sessions list from the flow.
        if (showDrawer.value) HtmlCodingDrawer(scope, storage, sessions.value, currentSession, showDrawer)
    }

    // Sheets and dialogs sit outside the Box. Each leaves composition as soon as its flag is
    // false, which also drops its remembered local state.
    if (showConfigSheet.value) {
        SessionConfigSheet(scope, storage, currentSession, savedModels.value, onDismiss = { showConfigSheet.value = false })
    }
    if (showTemplatesSheet.value) {
        TemplatesSheet(scope, storage, currentSession, onDismiss = HideTemplatesSheetAction(showTemplatesSheet))
    }
    if (showTutorialSheet.value) TutorialSheet(onDismiss = HideTutorialSheetAction(showTutorialSheet))
    // CodeLibrarySheet gets inputText and its own visibility flag, to pass on to the action that
    // uses a library item.
    if (showCodeLibrarySheet.value) CodeLibrarySheet(scope, storage, context, inputText, showCodeLibrarySheet)
    if (showCheckpointsSheet.value) {
        CheckpointsSheet(scope, storage, context, currentSession, conversationCheckpoints, showCheckpointsSheet)
    }
    // The dialog gets this composition's session snapshot, not the MutableState.
    if (showSaveDialog.value) SaveProjectDialog(storage, session, showSaveDialog)
    // The edit dialog shows while editingMessage is non-null, and clearing it hides the dialog.
    // EditAndContinueAction gets the message, the editing state and the same streaming and chat
    // states as a normal send.
    editingMessage.value?.let { message ->
        EditMessageDialog(
            message = message,
            onDismiss = { setEditingMessage(editingMessage, null) },
            onConfirm = EditAndContinueAction(
                context, scope, storage, apiClient, message, editingMessage, chatState, currentSession, showConfigSheet,
                savedModels, apiKeys, streamingContent, streamingThinking,
            ),
        )
    }
}

/** 空会话：说明和几个快捷提示词，点一个就新建会话并把它放进输入框。 */
@Composable
private fun HtmlCodingEmptyState(onPrompt: (String) -> Unit, onTutorial: () -> Unit) {
    // A centred column: heading, hint, prompt chips and a tutorial link. Each chip hands its own
    // fixed prompt text to onPrompt.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("想做一个什么样的网页？", style = MaterialTheme.typography.titleLarge)
        Text(
            "描述你的想法，AI 会写出完整的 HTML",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
        )
        // FlowRow wraps the chips onto new lines on narrow screens, with each line centred.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)) {
            QUICK_PROMPTS.forEach { prompt -> SuggestionChip(onClick = { onPrompt(prompt) }, label = { Text(prompt) }) }
        }
        TextButton(onClick = onTutorial, modifier = Modifier.padding(top = 8.dp)) { Text("查看教程") }
    }
}

/** 会话抽屉：新建会话和会话列表，点遮罩关闭。 */
@Composable
private fun HtmlCodingDrawer(
    scope: CoroutineScope,
    storage: HtmlCodingStorage,
    sessions: List<HtmlCodingSession>,
    currentSession: MutableState<HtmlCodingSession?>,
    showDrawer: MutableState<Boolean>,
) {
    // A Row of a fixed 280 dp panel and a scrim that takes the rest of the width.
    Row(modifier = Modifier.fillMaxSize()) {
        Surface(tonalElevation = 1.dp, shadowElevation = 8.dp, modifier = Modifier.width(280.dp).fillMaxHeight()) {
            Column(modifier = Modifier.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("会话", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                    TextButton(onClick = NewSessionAction(scope, storage, currentSession, showDrawer)) {
                        Icon(Icons.Default.Add, contentDescription = null)
                        Text("新建会话")
                    }
                }
                // With no sessions the hint shows above an empty list, which is still composed.
                if (sessions.isEmpty()) Text("还没有会话", color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 12.dp))
                LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Keys are session ids, so ids must be unique, since Compose lazy lists reject
                    // duplicate keys. SessionDrawerContentItem returns an item renderer that is
                    // called here with the item scope and index. The select and delete handlers
                    // are built per click and called with the session id; only select is given the
                    // drawer flag.
                    items(count = sessions.size, key = { sessions[it].id }) { index ->
                        SessionDrawerContentItem(
                            items = sessions,
                            currentSessionId = currentSession.value?.id,
                            onSessionClick = { SessionSelectHandler(scope, storage, showDrawer)(it.id) },
                            onDeleteSession = { SessionDeleteHandler(scope, storage)(it.id) },
                        )(this, index)
                    }
                }
            }
        }
        // The scrim is black at 40% alpha. Tapping it runs CloseDrawerAction with the drawer flag.
        Box(modifier = Modifier.weight(1f).fillMaxHeight().background(Color.Black.copy(alpha = 0.4f)).clickable(onClick = CloseDrawerAction(showDrawer)))
    }
}
