/*
 * Tests the HTML coding chat against AiStubServer, from session handling through to preview and
 * export. configure() saves an API key and a default chat model, optionally with an image model,
 * and open() reaches the chat through the More menu. send() types a prompt and blocks until the
 * stored session holds an expected number of messages. Assertions read the current session from
 * htmlCodingStorage and compare it with what the screen shows.
 */
package com.brimevo.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import com.brimevo.BrimeVoApplication
import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.MessageRole
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel
import com.brimevo.start.ScreenDriver
import com.brimevo.stubs.ai.AiStubServer
import com.brimevo.ui.htmlpreview.HtmlPreviewActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HtmlCodingTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own server, and stop()
     * closes it after the test.
     */
    private val server = AiStubServer.start()
    private val driver = ScreenDriver()
    private val app get() = BrimeVoApplication.instance
    private val storage get() = app.htmlCodingStorage
    /**
     * The !! makes a test fail at once when no session is current.
     */
    private val session get() = storage.currentSessionFlow.value!!

    @After
    fun stop() = server.close()

    /**
     * A different key lets a test trigger the server's 401 reply, and imageModel adds a second
     * model that can generate images.
     */
    private fun configure(key: String = "sk-test", imageModel: Boolean = false) {
        app.aiConfigManager.saveApiKey(ApiKeyConfig(id = "k", apiKey = key, baseUrl = server.baseUrl))
        // isDefault lets the chat pick this model without any choice being made in session
        // settings.
        app.aiConfigManager.saveModel(SavedModel(id = "chat", model = AiModel("stub-chat", "Stub Chat"), apiKeyId = "k", isDefault = true))
        if (imageModel) {
            val caps = listOf(ModelCapability.TEXT, ModelCapability.IMAGE_GENERATION)
            app.aiConfigManager.saveModel(SavedModel(id = "img", model = AiModel("stub-image", "Stub Image", capabilities = caps), apiKeyId = "k"))
        }
    }

    private fun open() {
        driver.launch(MainActivity::class.java)
        driver.click("More")
        driver.click("HTML Coding")
    }

    /** Sends [text] and waits until the session holds [messages] messages and the chat is quiet. */
    private fun send(text: String, messages: Int) {
        driver.type("描述你想要的页面…", text)
        driver.click("发送")
        // Up to 50 checks, 100 ms apart. The return exits send() as soon as the message count
        // matches and the send button is back, which means the reply finished. Otherwise the loop
        // ends and the error lists the screen's texts.
        repeat(50) { if (storage.currentSessionFlow.value?.messages?.size == messages && driver.has("发送")) return driver.settle() else driver.pause(100) }
        throw AssertionError("no reply; the screen has: ${driver.texts()}")
    }

    private fun menu(item: String) {
        driver.click("更多")
        driver.click(item)
    }

    @Test
    fun quickPromptNewSelectAndDeleteSessions() {
        // Seeds a session with one user message before launch, so the chat opens on it.
        runBlocking { storage.addMessage(storage.createSession().id, HtmlCodingMessage(role = MessageRole.USER, content = "天气页面")) }
        val weather = session.id
        open()
        assertTrue(driver.has("天气页面"))
        driver.click("会话列表")
        driver.click("新建会话")
        driver.click("做一个番茄钟计时器")
        assertEquals(3, storage.sessionsFlow.value.size)
        // A quick prompt fills the input but is not sent, so the new session has no messages.
        assertTrue(session.messages.isEmpty() && driver.has("做一个番茄钟计时器"))
        driver.click("会话列表")
        driver.click("天气页面")
        assertEquals(weather, session.id)
        // Choosing a session closes the list.
        assertFalse(driver.has("新建会话"))
        driver.click("会话列表")
        driver.click("删除会话")
        assertEquals(2, storage.sessionsFlow.value.size)
        // Deleting the current session removes it and makes a different session current.
        assertTrue(storage.sessionsFlow.value.none { it.id == weather } && session.id != weather)
    }

    @Test
    fun aMessageWithImagesGetsAStreamedStoredReplyWithCodeCards() {
        configure()
        // An 8×8 PNG written to a temp file, reused for each pick.
        val png = File.createTempFile("pick", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        open()
        repeat(3) {
            driver.click("添加图片")
            driver.pick(png.path)
        }
        driver.click("添加图片")
        // The fourth tap starts no picker activity, so three images is the limit.
        assertNull("a fourth image is refused", shadowOf(driver.activity).nextStartedActivityForResult)
        send("做一个天气页面", 2)
        // The session holds exactly two messages, the question and then the reply.
        val (question, reply) = session.messages
        assertEquals(3, question.images.size)
        assertTrue(question.images.all { File(it).exists() })
        // The server's thinking text repeats the prompt, which ties the reply to this request.
        assertTrue(reply.thinkingContent!!.contains("做一个天气页面"))
        assertEquals("html", reply.codeBlocks.single().language)
        // Thinking and code are collapsed at first. Expanding each one shows its full text.
        driver.click("思考过程 ▼")
        assertTrue(driver.has(reply.thinkingContent!!))
        driver.click("展开")
        assertTrue(driver.has("收起") && driver.has(reply.codeBlocks.single().content))
        driver.click("复制代码")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(reply.codeBlocks.single().content, clipboard.primaryClip!!.getItemAt(0).text)
        // Copying puts the code on the system clipboard and shows a toast.
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aReplyAskingForAPictureGetsItFromTheImageModel() {
        configure(imageModel = true)
        open()
        // Three messages are expected: the question, the reply and then a message holding the
        // generated picture.
        send("做一个带图片的旅行页面", 3)
        val picture = session.messages.last()
        assertEquals("已生成图片：为「做一个带图片的旅行页面」配图", picture.content)
        // The picture was written to a non-empty file.
        assertTrue(File(picture.images.single()).length() > 0)
        assertTrue(driver.has(picture.content))
    }

    @Test
    fun errorsShowAndTheInputStays() {
        // No model is configured, so sending shows the model hint with a link to session settings.
        open()
        driver.type("描述你想要的页面…", "做一个时钟")
        driver.click("发送")
        assertTrue(driver.has("请先选择模型：在 AI 设置中添加模型，或在会话设置中选择") && driver.has("会话设置"))
        driver.click("关闭")
        // Saves a model with a bad key before retrying with the same input.
        configure(key = "bad-key")
        driver.click("发送")
        assertTrue(driver.has("请求失败: 401 - invalid api key"))
        // After a failed request the prompt stays in the input and no message is stored.
        assertTrue(driver.has("做一个时钟"))
        assertTrue(session.messages.isEmpty())
    }

    @Test
    fun editingAUserMessageContinuesFromIt() {
        configure()
        open()
        send("做一个时钟", 2)
        send("加上秒针", 4)
        // The second reply's id, used to tell when a new reply has replaced it.
        val oldReply = session.messages[3].id
        driver.click("编辑消息")
        driver.type("消息内容", "改成闹钟")
        driver.click("保存并继续")
        // Waits until there are four messages again and the last one has a new id.
        repeat(50) { if (session.messages.size == 4 && session.messages[3].id != oldReply) return@repeat else driver.pause(100) }
        val (_, _, question, reply) = session.messages
        // The edited message becomes the second user message, and the new reply is built from its
        // new text.
        assertTrue(question.isEdited && question.content == "改成闹钟")
        assertTrue(reply.content.contains("改成闹钟") && driver.has("已编辑"))
    }

    @Test
    fun checkpointsAreMadeSavedRolledBackAndDeleted() {
        configure()
        open()
        send("做一个时钟", 2)
        send("加上秒针", 4)
        menu("版本与检查点")
        // Each reply left one automatic checkpoint, and the details show the message and code
        // counts.
        assertTrue(driver.has("对话 #1") && driver.has("对话 #2") && driver.has("4 条消息") && driver.has("2 个代码"))
        driver.click("保存版本")
        assertEquals(listOf("手动保存 1"), session.checkpoints.map { it.name })
        // Rolling back to the first checkpoint leaves two messages and closes the dialog.
        driver.click("回退到 对话 #1")
        assertEquals(2, session.messages.size)
        assertFalse(driver.has("版本与检查点"))
        menu("版本与检查点")
        // The later checkpoint is gone after the rollback, but the manual save remains and
        // restores all four messages.
        assertFalse(driver.has("对话 #2"))
        driver.click("回退到 手动保存 1")
        assertEquals(4, session.messages.size)
        driver.click("删除 手动保存 1")
        driver.click("删除 对话 #1")
        // Deleting both checkpoints shows the empty state.
        assertTrue(session.checkpoints.isEmpty() && driver.has("还没有保存的版本") && driver.has("每次回复后会自动留下检查点"))
    }

    @Test
    fun codeLibraryPreviewsUsesExportsFavoritesAndDeletes() {
        configure()
        open()
        send("做一个计算器", 2)
        driver.click("代码库")
        driver.click("收藏")
        // Favoriting flags the library entry and switches the button label.
        assertTrue(storage.codeLibraryFlow.value.single().isFavorite && driver.has("取消收藏"))
        driver.click("预览")
        // Preview opens HtmlPreviewActivity with the page's path in extra_file_path. The page
        // title is the prompt.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HtmlPreviewActivity::class.java.name, intent.component!!.className)
        assertTrue(File(intent.getStringExtra("extra_file_path")!!).readText().contains("<title>做一个计算器</title>"))
        driver.click("导出")
        assertEquals("已导出到项目库", ShadowToast.getTextOfLatestToast())
        // Export writes the page to html_projects/<prompt>/index.html under filesDir.
        assertTrue(File(app.filesDir, "html_projects/做一个计算器/index.html").exists())
        driver.click("使用")
        // "使用" fills the input with a follow-up prompt naming the code and closes the library
        // dialog.
        assertTrue(driver.has("基于这个代码继续开发:\n做一个计算器") && !driver.has("代码库（1）"))
        driver.click("代码库")
        driver.click("删除代码")
        assertTrue(storage.codeLibraryFlow.value.isEmpty() && driver.has("代码库（0）"))
    }

    @Test
    fun templatesStylesTutorialAndConfigChangeTheSession() {
        configure()
        // A second chat model so session settings have a model to switch to.
        app.aiConfigManager.saveModel(SavedModel(id = "reasoner", model = AiModel("stub-reasoner", "Stub Reasoner"), apiKeyId = "k"))
        // Creates a session first so that template and config changes have a session to land on.
        runBlocking { storage.createSession() }
        open()
        menu("模板与风格")
        driver.click("数据看板")
        assertEquals("dashboard", session.config.templateId)
        driver.click("风格")
        driver.click("极简")
        driver.click("关闭")
        // The chat header shows the chosen template and style together.
        assertTrue(driver.has("数据看板 · 极简"))
        menu("教程")
        driver.click("管理代码")
        driver.click("2. 版本与回退")
        assertTrue(driver.has("每次回复后会自动留下对话检查点，也可以手动保存版本；回退后会话回到那个时刻。"))
        driver.click("关闭")
        menu("会话设置")
        driver.click("Stub Reasoner")
        driver.click("创意 1.0")
        // Picking the model and the 1.0 preset updates the session config.
        assertEquals("reasoner" to 1.0f, session.config.textModelId to session.config.temperature)
    }

    @Test
    fun projectFilesAreSavedIntoANewFolderOrTheChosenOne() {
        configure()
        open()
        send("做一个相册", 2)
        menu("保存项目")
        driver.click("保存")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // By default the page is saved to Downloads in a folder named after the prompt.
        assertTrue(File(downloads, "做一个相册/index.html").readText().contains("<h1>做一个相册</h1>"))
        menu("保存项目")
        driver.click("文档")
        driver.click("新建项目文件夹")
        driver.click("保存")
        // After these clicks, index.html lands directly in Documents, with no project folder.
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "index.html").exists())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存到: "))
    }

    @Test
    fun htmlPreviewLoadsTheFileWithItsConsoleAndOpensABrowser() {
        configure()
        open()
        send("做一个计算器", 2)
        driver.click("预览")
        // driver.open() returns the activity started by the preview tap, and its intent gives the
        // page path.
        val page = driver.open().intent.getStringExtra("extra_file_path")!!
        driver.click("开发者工具")
        // The developer tools show the page title, its file URL and the page's console log.
        assertTrue(driver.has("做一个计算器") && driver.has("file://$page") && driver.has("[LOG] 做一个计算器 (1)"))
        driver.type("输入 JavaScript", "[6, 7].map(x => x * 6)")
        driver.click("执行")
        // [6, 7] mapped by x * 6 gives [36, 42], shown in JSON form after "=>".
        assertTrue(driver.has("=> [36,42]"))
        driver.click("清空")
        assertTrue(driver.has("没有控制台消息"))
        // With this setting, starting an activity that nothing resolves throws, so the app shows
        // its failure toast.
        shadowOf(app).checkActivities(true)
        driver.click("外部打开")
        assertEquals("无法在外部浏览器中打开", ShadowToast.getTextOfLatestToast())
        // The browser gets a content URI that it may read, not the file's path
        val uri = Uri.parse("content://com.brimevo.fileprovider/files/" + File(page).relativeTo(app.filesDir).invariantSeparatorsPath)
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/html")
        // Registers a browser activity for the view intent, so the second tap can start it.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(view, browser)
        driver.click("外部打开")
        val started = shadowOf(driver.activity).nextStartedActivity
        assertEquals(uri, started.data)
        // The intent grants read permission on the URI, and reading it through the content
        // resolver returns the page's text.
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(File(page).readText(), app.contentResolver.openInputStream(uri)!!.reader().readText())
    }
}
