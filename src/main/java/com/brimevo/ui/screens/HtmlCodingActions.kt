/*
 * Holds the non-UI steps of the HTML coding chat: sending a user message, streaming the model's
 * reply, drawing the pictures a reply asks for, editing a message and answering it again, starting
 * sessions, previewing generated code, and click handlers for the drawer and the template sheet.
 * Screen state comes in as Compose state holders, and chatState acts as the gate: sendMessage
 * ignores input while it is Streaming or GeneratingImage. streamReply moves it through Streaming
 * and then to Error, GeneratingImage or Idle. sendMessage stores the user message before streaming
 * and writes the earlier session back when the reply fails, while EditAndContinueAction reuses
 * streamReply after an edit. Both model lookups try the session's own model id first and then the
 * model set for the feature.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.brimevo.core.ai.AiApiClient
import com.brimevo.core.ai.ChatMessage
import com.brimevo.core.ai.htmlcoding.ChatState
import com.brimevo.core.ai.htmlcoding.CodeBlock
import com.brimevo.core.ai.htmlcoding.CodeBlockParser
import com.brimevo.core.ai.htmlcoding.ConversationCheckpoint
import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.HtmlCodingPrompt
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.core.ai.htmlcoding.MessageRole
import com.brimevo.core.ai.htmlcoding.SessionConfig
import com.brimevo.core.ai.htmlcoding.StyleReference
import com.brimevo.core.ai.htmlcoding.StyleTemplate
import com.brimevo.data.model.AiFeature
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.SavedModel
import com.brimevo.data.model.modelForFeature
import com.brimevo.ui.htmlpreview.HtmlPreviewActivity
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ── one-line state helpers of the HTML Coding screen ──

internal fun setCurrentSession(state: MutableState<HtmlCodingSession?>, session: HtmlCodingSession?) { state.value = session }
/**
 * Like setCurrentSession, each helper from here through readApiKeys only reads or writes the value
 * of the one holder it is given.
 */
internal fun getCurrentSession(state: MutableState<HtmlCodingSession?>): HtmlCodingSession? = state.value
internal fun readCurrentSession(state: MutableState<HtmlCodingSession?>): HtmlCodingSession? = state.value
internal fun writeCurrentSession(state: MutableState<HtmlCodingSession?>, session: HtmlCodingSession?) { state.value = session }
internal fun updateCurrentSession(state: MutableState<HtmlCodingSession?>, session: HtmlCodingSession) { state.value = session }
internal fun setDrawerOpen(state: MutableState<Boolean>, open: Boolean) { state.value = open }
internal fun setShowCheckpointsSheet(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowSaveDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowTemplatesSheet(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowTutorialSheet(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowCodeLibrarySheet(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setInputText(state: MutableState<String>, text: String) { state.value = text }
internal fun readEditedContent(state: MutableState<String>): String = state.value
internal fun writeEditedContent(state: MutableState<String>, content: String) { state.value = content }
internal fun readEditedImages(state: MutableState<List<String>>): List<String> = state.value
internal fun setEditingMessage(state: MutableState<HtmlCodingMessage?>, message: HtmlCodingMessage?) { state.value = message }
internal fun readAttachedImages(state: MutableState<List<String>>): List<String> = state.value
internal fun writeAttachedImages(state: MutableState<List<String>>, images: List<String>) { state.value = images }
internal fun readProjectName(state: MutableState<String>): String = state.value
internal fun writeProjectName(state: MutableState<String>, name: String) { state.value = name }
internal fun readSelectedDirIndex(state: MutableState<Int>): Int = state.value
internal fun readCreateFolder(state: MutableState<Boolean>): Boolean = state.value
internal fun writeChatState(state: MutableState<ChatState>, chatState: ChatState) { state.value = chatState }
internal fun writeStreamingThinking(state: MutableState<String>, thinking: String) { state.value = thinking }
internal fun writeStreamingContent(state: MutableState<String>, content: String) { state.value = content }
internal fun readApiKeys(state: State<List<ApiKeyConfig>>): List<ApiKeyConfig> = state.value

/** The session's text model (its own, else the one set for HTML Coding) with its key, or null. */
internal fun chatModelOf(config: SessionConfig?, models: List<SavedModel>, keys: List<ApiKeyConfig>): Pair<SavedModel, ApiKeyConfig>? {
    // The session's textModelId is tried first; with no config or an unknown id, the HTML Coding
    // feature model is used; with neither, the answer is null.
    val model = models.find { it.id == config?.textModelId } ?: modelForFeature(models, AiFeature.HTML_CODING) ?: return null
    // A model whose apiKeyId matches no saved key also yields null, so a chosen model without its
    // key is treated like no model.
    return keys.find { it.id == model.apiKeyId }?.let { model to it }
}

/** The session's image model: its own, else the one set for HTML Coding pictures. */
internal fun imageModelOf(config: SessionConfig?, models: List<SavedModel>): SavedModel? =
    models.find { it.id == config?.imageModelId } ?: modelForFeature(models, AiFeature.HTML_CODING_IMAGE)

/** The request of a session: the system prompt, then its messages; a reply's code goes back into its text, only the last message sends its images. */
internal fun chatMessagesOf(session: HtmlCodingSession, canDrawImages: Boolean): List<ChatMessage> =
    listOf(ChatMessage("system", HtmlCodingPrompt.build(session.config, canDrawImages))) + session.messages.mapIndexed { i, m ->
        val code = m.codeBlocks.joinToString("") { "\n\n```${it.language}\n${it.content}\n```" }
        // Any role other than USER is sent as assistant, and code blocks are fenced back onto the
        // text; a block of language "html" with content "<p>" adds "\n\n```html\n<p>\n```". Images
        // only go with the last message, so earlier pictures are not sent again.
        ChatMessage(if (m.role == MessageRole.USER) "user" else "assistant", m.content + code, if (i == session.messages.lastIndex) m.images else emptyList())
    }

/** What the template and style of a session are called, for the top of the chat. */
internal fun sessionStyleLabel(config: SessionConfig): String? = listOfNotNull(
    StyleTemplate.ALL.find { it.id == config.templateId }?.name,
    StyleReference.ALL.find { it.id == config.styleId }?.name,
).joinToString(" · ").ifEmpty { null }

/**
 * Sends the input text and attached images as a user message and streams the reply. Without a
 * model the error shows, the config sheet opens and the input stays; when the reply fails, the
 * message is taken back and the input is given back.
 */
internal fun sendMessage(
    context: Context,
    scope: CoroutineScope,
    inputText: MutableState<String>,
    chatState: MutableState<ChatState>,
    currentSession: MutableState<HtmlCodingSession?>,
    showConfigSheet: MutableState<Boolean>,
    storage: HtmlCodingStorage,
    apiClient: AiApiClient,
    attachedImages: MutableState<List<String>>,
    savedModels: State<List<SavedModel>>,
    apiKeys: State<List<ApiKeyConfig>>,
    streamingContent: MutableState<String>,
    streamingThinking: MutableState<String>,
) {
    // The text is trimmed here, and that trimmed text is what gets restored if the reply fails.
    val text = inputText.value.trim()
    val images = attachedImages.value
    // && binds tighter than ||: it returns when there is neither text nor an image, or while a
    // reply or picture is still in progress. Example: "  " with no images trims to empty and is
    // ignored.
    if (text.isEmpty() && images.isEmpty() || chatState.value is ChatState.Streaming || chatState.value is ChatState.GeneratingImage) return
    // The model is looked up before launching, so a missing model is reported at once and the
    // input is never cleared.
    val chatModel = chatModelOf(currentSession.value?.config, savedModels.value, apiKeys.value)
    if (chatModel == null) {
        writeChatState(chatState, ChatState.Error("请先选择模型：在 AI 设置中添加模型，或在会话设置中选择"))
        Toast.makeText(context, "请先选择模型", Toast.LENGTH_SHORT).show()
        showConfigSheet.value = true
        return
    }
    scope.launch {
        // before is the session as it was before this message, or a newly created one, and is kept
        // for the rollback below.
        val before = currentSession.value ?: storage.createSession()
        val userMessage = HtmlCodingMessage(role = MessageRole.USER, content = text, images = images)
        // If storing fails, the launch ends quietly and the input and images stay where they are.
        val session = storage.addMessage(before.id, userMessage) ?: return@launch
        setCurrentSession(currentSession, session)
        // The input and attachments are cleared only after the message is stored.
        setInputText(inputText, "")
        writeAttachedImages(attachedImages, emptyList())
        val replied = streamReply(storage, apiClient, session, userMessage, chatModel, chatState, currentSession, savedModels, apiKeys, streamingContent, streamingThinking)
        // On failure, the snapshot taken before the message is written back, read again from
        // storage, and the trimmed text and the images return to the input.
        if (!replied) {
            storage.updateSession(before)
            setCurrentSession(currentSession, storage.getSession(before.id))
            setInputText(inputText, text)
            writeAttachedImages(attachedImages, images)
        }
    }
}

/**
 * Streams the model's reply to the session's last user message into the streaming states; the
 * collector stores it. Pictures the reply asks for are then drawn by the image model and added as
 * a message. False when the reply failed (its error shows).
 */
internal suspend fun streamReply(
    storage: HtmlCodingStorage,
    apiClient: AiApiClient,
    session: HtmlCodingSession,
    userMessage: HtmlCodingMessage,
    chatModel: Pair<SavedModel, ApiKeyConfig>,
    chatState: MutableState<ChatState>,
    currentSession: MutableState<HtmlCodingSession?>,
    savedModels: State<List<SavedModel>>,
    apiKeys: State<List<ApiKeyConfig>>,
    streamingContent: MutableState<String>,
    streamingThinking: MutableState<String>,
): Boolean {
    // Whether an image model exists decides whether the system prompt is built with picture
    // drawing allowed.
    val imageModel = imageModelOf(session.config, savedModels.value)
    // The collector leaves the full reply text here, and the picture requests are parsed from it
    // after the stream ends.
    val finalContent = AtomicReference("")
    // Setting Streaming before the request makes sendMessage reject further sends until the state
    // changes.
    writeChatState(chatState, ChatState.Streaming(""))
    try {
        apiClient.chatStream(chatModel.second, chatModel.first, chatMessagesOf(session, imageModel != null), session.config.temperature).collect(
            StreamEventCollector(StringBuilder(), finalContent, storage, session, userMessage, imageModel, chatState, streamingThinking, streamingContent, currentSession, apiKeys),
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops normally and is not shown as a request
        // error.
        if (e is CancellationException) throw e
        // A failed reply leaves no half-streamed text or thinking behind, and the error message,
        // or "请求失败" when it has none, is shown.
        writeStreamingContent(streamingContent, "")
        writeStreamingThinking(streamingThinking, "")
        writeChatState(chatState, ChatState.Error(e.message ?: "请求失败"))
        return false
    }
    // Null when there is no image model or when its key id matches no saved key; then no pictures
    // are drawn.
    val imageKey = imageModel?.let { m -> readApiKeys(apiKeys).find { it.id == m.apiKeyId } }
    // Pictures are only drawn when the collector left chatState at GeneratingImage; otherwise the
    // state goes straight to Idle.
    if (chatState.value is ChatState.GeneratingImage && imageModel != null && imageKey != null) {
        // Requests are drawn one after another, each with the images of the user message passed
        // along.
        for (request in CodeBlockParser.parseResponse(finalContent.get()).imageRequests) {
            writeChatState(chatState, ChatState.GeneratingImage(request.prompt))
            // A failed picture shows its error and stops the remaining requests, but returns true:
            // the text reply did arrive, so sendMessage keeps the user message.
            val image = apiClient.generateImage(imageKey, imageModel, request.prompt, userMessage.images).getOrElse {
                writeChatState(chatState, ChatState.Error("图片生成失败: ${it.message}"))
                return true
            }
            // Each picture is saved to a file and added as an assistant message holding its path,
            // and the current session is replaced after each one so pictures show as they come.
            val file = storage.saveImage(image)
            val message = HtmlCodingMessage(role = MessageRole.ASSISTANT, content = "已生成图片：${request.prompt}", images = listOf(file.absolutePath))
            writeCurrentSession(currentSession, storage.addMessage(session.id, message))
        }
    }
    // Idle is reached only after every request has been drawn, or straight away when none was
    // drawn.
    writeChatState(chatState, ChatState.Idle)
    return true
}

/**
 * Edits a user message, then the session goes on from it: the model answers the edited message.
 */
internal class EditAndContinueAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val apiClient: AiApiClient,
    private val message: HtmlCodingMessage,
    private val editingMessage: MutableState<HtmlCodingMessage?>,
    private val chatState: MutableState<ChatState>,
    private val currentSession: MutableState<HtmlCodingSession?>,
    private val showConfigSheet: MutableState<Boolean>,
    private val savedModels: State<List<SavedModel>>,
    private val apiKeys: State<List<ApiKeyConfig>>,
    private val streamingContent: MutableState<String>,
    private val streamingThinking: MutableState<String>,
) : (String, List<String>) -> Unit {
    override fun invoke(content: String, images: List<String>) {
        scope.launch {
            // After the edit task runs, the session is read back from the state holder rather than
            // from storage.
            EditUserMessageTask(currentSession, storage, message, content, images, editingMessage).execute()
            val session = getCurrentSession(currentSession) ?: return@launch
            // A reply is requested only when the session's last message is the edited one;
            // otherwise the launch ends without a reply.
            val edited = session.messages.lastOrNull()?.takeIf { it.id == message.id } ?: return@launch
            val chatModel = chatModelOf(session.config, savedModels.value, apiKeys.value)
            // As in sendMessage, a missing model shows the error and opens the config sheet.
            if (chatModel == null) {
                writeChatState(chatState, ChatState.Error("请先选择模型：在 AI 设置中添加模型，或在会话设置中选择"))
                Toast.makeText(context, "请先选择模型", Toast.LENGTH_SHORT).show()
                showConfigSheet.value = true
                return@launch
            }
            // The result is not checked, so there is no rollback here when the reply fails;
            // streamReply has already shown the error.
            streamReply(storage, apiClient, session, edited, chatModel, chatState, currentSession, savedModels, apiKeys, streamingContent, streamingThinking)
        }
    }
}

/** Makes a new empty session current and closes the drawer. */
internal fun createNewSession(
    scope: CoroutineScope,
    storage: HtmlCodingStorage,
    currentSession: MutableState<HtmlCodingSession?>,
    showDrawer: MutableState<Boolean>,
) {
    scope.launch {
        // The drawer closes only after the new session exists and is current.
        setCurrentSession(currentSession, storage.createSession())
        setDrawerOpen(showDrawer, false)
    }
}

/**
 * Opens a code block in the HTML preview, written with the other files of its reply so that the
 * page finds its styles and scripts.
 */
internal fun previewHtml(
    scope: CoroutineScope,
    storage: HtmlCodingStorage,
    context: Context,
    currentSession: MutableState<HtmlCodingSession?>,
    codeBlock: CodeBlock,
) {
    scope.launch {
        val session = currentSession.value
        // The block is previewed with the code blocks of the latest message that contains it, or
        // alone when no message does.
        val blocks = session?.messages?.lastOrNull { codeBlock in it.codeBlocks }?.codeBlocks ?: listOf(codeBlock)
        val files = CodeBlockParser.toProjectFiles(blocks)
        // The page file is chosen by the block's position in blocks, which relies on
        // toProjectFiles returning one file per block in the same order.
        val page = storage.createPreviewFile(files, files[blocks.indexOf(codeBlock)].name)
        // The title comes from the code's own title, else the session title, else "预览".
        context.startActivity(
            Intent(context, HtmlPreviewActivity::class.java)
                .putExtra(HtmlPreviewActivity.EXTRA_FILE_PATH, page.absolutePath)
                .putExtra(HtmlPreviewActivity.EXTRA_TITLE, CodeBlockParser.extractTitle(codeBlock.content) ?: session?.title ?: "预览"),
        )
    }
}

/** Opens the tapped session of the drawer. */
internal class SessionDrawerContentSessionClick(
    private val onSessionClick: (HtmlCodingSession) -> Unit,
    private val session: HtmlCodingSession,
) : () -> Unit {
    /**
     * Captures one session per drawer row, so each row's tap opens its own session.
     */
    override fun invoke() = onSessionClick(session)
}

/** Deletes the session of the drawer whose delete button was tapped. */
internal class SessionDrawerContentSessionDelete(
    private val onDeleteSession: (HtmlCodingSession) -> Unit,
    private val session: HtmlCodingSession,
) : () -> Unit {
    override fun invoke() = onDeleteSession(session)
}

/** Chooses the tapped template, or none when it was the chosen one. */
internal class TemplatesSheetContentTemplateClick(
    private val onTemplateSelect: (StyleTemplate?) -> Unit,
    private val template: StyleTemplate,
    private val selectedTemplateId: String?,
) : () -> Unit {
    /**
     * Tapping the template already chosen passes null, which clears it; tapping any other passes
     * that template.
     */
    override fun invoke() = onTemplateSelect(if (template.id == selectedTemplateId) null else template)
}

/** Chooses the tapped style, or none when it was the chosen one. */
internal class TemplatesSheetContentStyleClick(
    private val onStyleSelect: (StyleReference?) -> Unit,
    private val reference: StyleReference,
    private val selectedStyleId: String?,
) : () -> Unit {
    /**
     * Same toggle as for templates: the chosen style tapped again becomes null.
     */
    override fun invoke() = onStyleSelect(if (reference.id == selectedStyleId) null else reference)
}

/** Deletes a conversation checkpoint and lists the session's checkpoints again. */
internal class DeleteConversationCheckpointAction(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val currentSession: MutableState<HtmlCodingSession?>,
    private val conversationCheckpoints: MutableState<List<ConversationCheckpoint>>,
) : (ConversationCheckpoint) -> Unit {
    /**
     * Deleting and reloading runs in the given scope, so the checkpoint list updates when
     * deleteCheckpointAndReload finishes.
     */
    override fun invoke(checkpoint: ConversationCheckpoint) {
        scope.launch { deleteCheckpointAndReload(storage, checkpoint, currentSession, conversationCheckpoints) }
    }
}
