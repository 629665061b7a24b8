package com.brimevo.core.ai.htmlcoding

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * HTML Coding's data, as JSON files in `filesDir/html_coding`: the sessions and which one is
 * current, the conversation checkpoints, the code library, the clipboard entries; the images folder
 * and the preview files beside them. Projects exported to the project library go to
 * `filesDir/html_projects`.
 *
 * Checkpoint rules: a checkpoint keeps the session's messages of its moment. Rolling back to a
 * conversation checkpoint puts those messages back and drops the session's conversation checkpoints
 * made after it; rolling back to a version saved by hand keeps every version. Editing a user message
 * drops the messages after it.
 */
class HtmlCodingStorage(context: Context) {
    private val dir = File(context.filesDir, "html_coding").apply { mkdirs() }
    private val projectsDir = File(context.filesDir, "html_projects")
    private val gson = Gson()

    private val _sessions = MutableStateFlow(read("sessions.json", object : TypeToken<List<HtmlCodingSession>>() {}).sortedByDescending { it.updatedAt })
    /** The sessions, the latest changed first. */
    val sessionsFlow: StateFlow<List<HtmlCodingSession>> = _sessions.asStateFlow()

    private var currentId: String? = File(dir, "current_session").takeIf { it.exists() }?.readText()?.ifBlank { null }
    private val _currentSession = MutableStateFlow(_sessions.value.find { it.id == currentId })
    val currentSessionFlow: StateFlow<HtmlCodingSession?> = _currentSession.asStateFlow()

    private var conversationCheckpoints = read("conversation_checkpoints.json", object : TypeToken<List<ConversationCheckpoint>>() {})

    private val _codeLibrary = MutableStateFlow(sortLibrary(read("code_library.json", object : TypeToken<List<CodeLibraryItem>>() {})))
    /** The code library, favourites first, then the newest. */
    val codeLibraryFlow: StateFlow<List<CodeLibraryItem>> = _codeLibrary.asStateFlow()

    // ── sessions ──

    /** A new empty session, made current. */
    suspend fun createSession(): HtmlCodingSession = io {
        val session = HtmlCodingSession()
        writeSessions(listOf(session) + _sessions.value)
        makeCurrent(session.id)
        session
    }

    fun getSession(id: String): HtmlCodingSession? = _sessions.value.find { it.id == id }

    suspend fun setCurrentSession(id: String?) = io { makeCurrent(id) }

    private fun makeCurrent(id: String?) {
        currentId = id
        File(dir, "current_session").writeText(id.orEmpty())
        _currentSession.value = _sessions.value.find { it.id == id }
    }

    /** Deletes the session and its conversation checkpoints; the latest other session becomes current if it was. */
    suspend fun deleteSession(id: String) = io {
        writeSessions(_sessions.value.filter { it.id != id })
        writeConversationCheckpoints(conversationCheckpoints.filter { it.sessionId != id })
        if (currentId == id) makeCurrent(_sessions.value.firstOrNull()?.id)
    }

    /** Stores [session] over the one with its id. */
    suspend fun updateSession(session: HtmlCodingSession) = io {
        if (getSession(session.id) != null) writeSessions(_sessions.value.map { if (it.id == session.id) session else it })
    }

    /** Adds [message] to the session; its first user message names the session. Null for an unknown session. */
    suspend fun addMessage(sessionId: String, message: HtmlCodingMessage): HtmlCodingSession? = io {
        val session = getSession(sessionId) ?: return@io null
        val title = if (session.title == HtmlCodingSession.DEFAULT_TITLE && message.role == MessageRole.USER && message.content.isNotBlank()) {
            message.content.trim().lines().first().take(20)
        } else session.title
        save(session.copy(title = title, messages = session.messages + message, updatedAt = System.currentTimeMillis()))
    }

    /**
     * Replaces a user message's text and images and drops the messages after it, so the session
     * goes on from the edited message. Null when the session or the user message is unknown.
     */
    suspend fun editUserMessage(sessionId: String, messageId: String, newContent: String, newImages: List<String>): HtmlCodingSession? = io {
        val session = getSession(sessionId) ?: return@io null
        val index = session.messages.indexOfFirst { it.id == messageId && it.role == MessageRole.USER }
        if (index < 0) return@io null
        val edited = session.messages[index].copy(content = newContent, images = newImages, isEdited = true, timestamp = System.currentTimeMillis())
        save(session.copy(messages = session.messages.take(index) + edited, updatedAt = System.currentTimeMillis()))
    }

    // ── versions saved by hand ──

    /** Saves the session's messages as a version named [name]. */
    suspend fun createCheckpoint(sessionId: String, name: String): ConversationCheckpoint? = io {
        val session = getSession(sessionId) ?: return@io null
        val checkpoint = snapshot(session, name)
        save(session.copy(checkpoints = session.checkpoints + checkpoint))
        checkpoint
    }

    suspend fun deleteCheckpoint(sessionId: String, checkpointId: String) = io {
        getSession(sessionId)?.let { session -> save(session.copy(checkpoints = session.checkpoints.filter { it.id != checkpointId })) }
    }

    /** Puts the version's messages back; every version stays. Null when either is unknown. */
    suspend fun rollbackToCheckpoint(sessionId: String, checkpointId: String): HtmlCodingSession? = io {
        val session = getSession(sessionId) ?: return@io null
        val checkpoint = session.checkpoints.find { it.id == checkpointId } ?: return@io null
        save(session.copy(messages = checkpoint.messages, updatedAt = System.currentTimeMillis()))
    }

    // ── conversation checkpoints ──

    /** Keeps the session's messages of now, made after each reply. */
    suspend fun createConversationCheckpoint(sessionId: String, name: String): ConversationCheckpoint? = io {
        val session = getSession(sessionId) ?: return@io null
        val checkpoint = snapshot(session, name)
        writeConversationCheckpoints(conversationCheckpoints + checkpoint)
        checkpoint
    }

    /** The session's conversation checkpoints, the newest first. */
    suspend fun getSessionCheckpoints(sessionId: String): List<ConversationCheckpoint> = io {
        conversationCheckpoints.filter { it.sessionId == sessionId }.reversed()
    }

    suspend fun deleteConversationCheckpoint(id: String) = io { writeConversationCheckpoints(conversationCheckpoints.filter { it.id != id }) }

    /**
     * Puts the checkpoint's messages back into its session, which becomes current, and drops the
     * session's checkpoints made after it. Null when the checkpoint or its session is gone.
     */
    suspend fun rollbackToConversationCheckpoint(id: String): HtmlCodingSession? = io {
        val index = conversationCheckpoints.indexOfFirst { it.id == id }
        if (index < 0) return@io null
        val checkpoint = conversationCheckpoints[index]
        val session = getSession(checkpoint.sessionId) ?: return@io null
        writeConversationCheckpoints(conversationCheckpoints.filterIndexed { i, it -> i <= index || it.sessionId != checkpoint.sessionId })
        val rolled = save(session.copy(messages = checkpoint.messages, updatedAt = System.currentTimeMillis()))
        makeCurrent(rolled.id)
        rolled
    }

    // ── code library ──

    /** Keeps a reply's code; its title is the page's `<title>`, else the prompt's start. */
    suspend fun addToCodeLibrary(
        sessionId: String,
        messageId: String,
        userPrompt: String,
        codeBlocks: List<CodeBlock>,
        conversationContext: String,
    ): CodeLibraryItem = io {
        val title = codeBlocks.firstNotNullOfOrNull { if (it.language == "html") CodeBlockParser.extractTitle(it.content) else null }
            ?: userPrompt.trim().lines().first().take(30).ifEmpty { "代码" }
        val item = CodeLibraryItem(
            sessionId = sessionId,
            messageId = messageId,
            title = title,
            userPrompt = userPrompt,
            codeBlocks = codeBlocks,
            conversationContext = conversationContext,
        )
        writeCodeLibrary(_codeLibrary.value + item)
        item
    }

    suspend fun toggleFavorite(id: String) = io { writeCodeLibrary(_codeLibrary.value.map { if (it.id == id) it.copy(isFavorite = !it.isFavorite) else it }) }

    suspend fun deleteCodeLibraryItem(id: String) = io {
        writeCodeLibrary(_codeLibrary.value.filter { it.id != id })
        File(dir, "previews/$id").deleteRecursively()
    }

    /** Writes the item's files into its preview folder and returns its page, or null when it has no HTML. */
    suspend fun getCodeLibraryPreviewFile(id: String): File? = io {
        val item = _codeLibrary.value.find { it.id == id } ?: return@io null
        val files = CodeBlockParser.toProjectFiles(item.codeBlocks)
        if (files.none { it.name.endsWith(".html") }) return@io null
        writePreview(File(dir, "previews/$id"), files)
    }

    /** Writes [files] as the chat's preview and returns the file [page]. */
    suspend fun createPreviewFile(files: List<ProjectFile>, page: String): File =
        io { File(writePreview(File(dir, "previews/chat"), files).parentFile, page) }

    /** Copies the item's files into a new folder of the project library named [projectName]. */
    suspend fun exportToProjectLibrary(item: CodeLibraryItem, projectName: String): Result<File> = io { runCatching {
        val files = CodeBlockParser.toProjectFiles(item.codeBlocks)
        if (files.isEmpty()) throw IOException("没有可导出的代码")
        val base = safeName(projectName).ifEmpty { "project" }
        val target = generateSequence(1) { it + 1 }.map { File(projectsDir, if (it == 1) base else "${base}_$it") }.first { !it.exists() }
        writeFiles(target, files, overwrite = false)
        target
    } }

    // ── clipboard, images, projects ──

    /** Keeps something copied from the chat, the latest 50. */
    suspend fun addToClipboard(content: String, type: ClipboardEntryType) = io {
        val entries = read("clipboard.json", object : TypeToken<List<ClipboardEntry>>() {})
        write("clipboard.json", (entries + ClipboardEntry(content = content, type = type)).takeLast(50))
    }

    suspend fun getClipboardEntries(): List<ClipboardEntry> = io { read("clipboard.json", object : TypeToken<List<ClipboardEntry>>() {}).reversed() }

    fun getImagesDir(): File = File(dir, "images").apply { mkdirs() }

    /** Stores a picture drawn by the image model. */
    suspend fun saveImage(bytes: ByteArray): File = io { File(getImagesDir(), "generated_${System.currentTimeMillis()}.png").apply { writeBytes(bytes) } }

    /**
     * Writes the project's files into [SaveConfig.targetDir], or into a new folder named after the
     * project there; an existing file is replaced only when [SaveConfig.overwrite]. Gives the folder.
     */
    fun saveProject(config: SaveConfig, files: List<ProjectFile>): Result<File> = runCatching {
        if (files.isEmpty()) throw IOException("没有可保存的文件")
        val target = if (config.createFolder) {
            File(config.targetDir, safeName(config.projectName).ifEmpty { throw IOException("项目名称不能为空") })
        } else File(config.targetDir)
        writeFiles(target, files, config.overwrite)
        target
    }

    /** Runs [block] on the IO threads, one writer at a time. */
    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { synchronized(this@HtmlCodingStorage) { block() } }

    private fun writeFiles(target: File, files: List<ProjectFile>, overwrite: Boolean) {
        if (!target.isDirectory && !target.mkdirs()) throw IOException("无法创建文件夹: ${target.absolutePath}")
        files.forEach { file ->
            val out = File(target, file.name)
            if (out.exists() && !overwrite) throw IOException("文件已存在: ${file.name}")
            out.writeText(file.content)
        }
    }

    private fun writePreview(folder: File, files: List<ProjectFile>): File {
        folder.deleteRecursively()
        writeFiles(folder, files, overwrite = true)
        return File(folder, files.firstOrNull { it.name.endsWith(".html") }?.name ?: files.first().name)
    }

    private fun safeName(name: String) = name.trim().replace(Regex("[\\\\/:*?\"<>|]"), "_")

    private fun snapshot(session: HtmlCodingSession, name: String) = ConversationCheckpoint(
        sessionId = session.id,
        name = name,
        messageCount = session.messages.size,
        codeLibraryIds = _codeLibrary.value.filter { it.sessionId == session.id }.map { it.id },
        messages = session.messages,
    )

    private fun save(session: HtmlCodingSession): HtmlCodingSession {
        writeSessions(listOf(session) + _sessions.value.filter { it.id != session.id })
        return session
    }

    private fun writeSessions(sessions: List<HtmlCodingSession>) {
        write("sessions.json", sessions)
        _sessions.value = sessions.sortedByDescending { it.updatedAt }
        _currentSession.value = sessions.find { it.id == currentId }
    }

    private fun writeConversationCheckpoints(checkpoints: List<ConversationCheckpoint>) {
        write("conversation_checkpoints.json", checkpoints)
        conversationCheckpoints = checkpoints
    }

    private fun writeCodeLibrary(items: List<CodeLibraryItem>) {
        write("code_library.json", items)
        _codeLibrary.value = sortLibrary(items)
    }

    private fun sortLibrary(items: List<CodeLibraryItem>) =
        items.sortedWith(compareByDescending<CodeLibraryItem> { it.isFavorite }.thenByDescending { it.createdAt })

    private fun write(name: String, value: Any) = File(dir, name).writeText(gson.toJson(value))

    private fun <T> read(name: String, type: TypeToken<List<T>>): List<T> =
        File(dir, name).takeIf { it.exists() }?.let { gson.fromJson(it.readText(), type) } ?: emptyList()
}
