/*
 * Robolectric tests for creating HTML and media apps. Most tests start MainActivity through
 * ScreenDriver, pick files written into the app's cache folder, and then read the saved WebApp
 * rows back from the database through apps(). create() links the screen to storage: it taps the
 * create button, requires exactly one saved app, and waits until the home list shows that app. The
 * last two tests call the create-button handlers directly with plain state holders, checking which
 * icon wins and what name a blank app gets without building the whole screen.
 */
package com.brimevo.ui

import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.mutableStateOf
import com.brimevo.BrimeVoApplication
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.AppType
import com.brimevo.data.model.HtmlConfig
import com.brimevo.data.model.HtmlFile
import com.brimevo.data.model.MediaConfig
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel
import com.brimevo.data.model.SplashOrientation
import com.brimevo.data.model.WebApp
import com.brimevo.start.ScreenDriver
import com.brimevo.stubs.ai.AiStubServer
import com.brimevo.ui.screens.CreateAppClick
import com.brimevo.ui.screens.CreateMediaAppTextButton
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CreateHtmlAndMediaAppTest {
    /**
     * A getter, so the application instance is read fresh on each use instead of being captured
     * when the test object is built.
     */
    private val app get() = BrimeVoApplication.instance
    private val driver = ScreenDriver()
    /**
     * Encoded bytes of a blank 4×4 Skia image, used wherever a test needs a picture file.
     * Appending a byte (png + 0) gives a file whose contents differ from every other picture in
     * the test.
     */
    private val png = org.jetbrains.skia.Surface.makeRasterN32Premul(4, 4).makeImageSnapshot().encodeToData()!!.bytes

    /**
     * first() takes the flow's current list and blocks the test thread until it arrives.
     */
    private fun apps() = runBlocking { app.database.webAppDao().getAllWebApps().first() }

    /**
     * With no text the file gets the picture bytes, otherwise the text. Reusing a name overwrites
     * the earlier file, and the returned path is what driver.pick hands to the picker.
     */
    private fun file(name: String, text: String? = null) =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { if (text == null) writeBytes(png) else writeText(text) }.path

    /**
     * Goes from a fresh launch to the create form of the given kind by opening the create menu and
     * choosing that entry.
     */
    private fun open(kind: String) {
        driver.launch(MainActivity::class.java)
        driver.click("创建应用")
        driver.click(kind)
    }

    /**
     * Scrolls first because the control may sit below the visible part of the form and could not
     * be clicked otherwise.
     */
    private fun tap(label: String) {
        driver.scroll(label)
        driver.click(label)
    }

    /** Taps 创建 and returns the one app saved, after checking the home list shows it with its icon when it has one. */
    private fun create(): WebApp {
        driver.click("创建")
        val saved = apps().single()
        // The expected number of texts equal to the app's name: 1 without an icon and 2 with one,
        // since an app with an icon shows its name a second time.
        val shown = if (saved.iconPath == null) 1 else 2
        // The list follows the database on another thread: give it time on a busy machine.
        repeat(30) { if (driver.texts().count { it == saved.name } != shown) driver.pause(100) }
        assertEquals(shown, driver.texts().count { it == saved.name })
        return saved
    }

    @Test
    fun htmlAppCopiesItsFilesAndNeedsAnHtmlFile() {
        open("HTML应用")
        // With no HTML file chosen, tapping create keeps the form open and saves nothing.
        driver.click("创建")
        assertTrue(driver.has("创建HTML应用") && apps().isEmpty())
        // Picks one file per type, each holding "<type> code", so the copies can be checked by
        // content later.
        listOf("HTML" to "index.html", "CSS" to "style.css", "JS" to "app.js").forEach { (type, name) ->
            driver.click("选择${type}文件")
            driver.pick(file(name, "$type code"))
        }
        // Clearing the JS file leaves two files, and only these two must be saved.
        driver.click("清除JS文件")
        assertTrue(driver.has("index.html") && driver.has("style.css") && !driver.has("app.js"))
        // After these taps the config holds false, false, true, so the first two switches start on
        // and the third starts off.
        listOf("启用 JavaScript", "启用本地存储", "横屏模式").forEach(::tap)
        val saved = create()
        assertEquals("HTML应用", saved.name)
        assertEquals(AppType.HTML, saved.appType)
        val config = saved.htmlConfig!!
        // Reuses the saved htmlFiles list in the expected value so that this check covers only the
        // entry file and the three flags.
        assertEquals(HtmlConfig("index.html", config.htmlFiles, false, false, true), config)
        assertEquals(listOf("index.html", "style.css"), config.htmlFiles.map { it.name })
        // Reading the saved paths returns the picked texts, so the files were copied under new
        // paths.
        assertEquals(listOf("HTML code", "CSS code"), config.htmlFiles.map { File(it.path).readText() })
        // The app's URL is the file URI of the first copied file, the entry page.
        assertEquals(Uri.fromFile(File(config.htmlFiles[0].path)).toString(), saved.url)
        // Both copies share one parent folder.
        assertEquals(File(config.htmlFiles[0].path).parent, File(config.htmlFiles[1].path).parent)
    }

    @Test
    fun mediaAppSavesTheMediaOfTheChosenTypeWithItsSettings() {
        open("媒体应用")
        driver.click("视频")
        driver.click("选择视频")
        driver.pick(file("clip.mp4", "video"))
        // Switching to the image type drops the chosen video, and the form shows that no file is
        // selected.
        driver.click("图片")
        assertTrue(driver.has("未选择文件"))
        driver.click("创建")
        // Without media of the chosen type, create saves nothing.
        assertTrue(apps().isEmpty())
        driver.click("视频")
        driver.click("选择视频")
        driver.pick(file("clip.mp4", "video"))
        driver.type("应用名称", "短片")
        // Five taps flip the defaults. The expected config has four false flags and LANDSCAPE
        // orientation.
        listOf("启用音频", "循环播放", "自动播放", "铺满屏幕", "横屏显示").forEach(::tap)
        val saved = create()
        assertEquals("短片", saved.name)
        assertEquals(AppType.VIDEO, saved.appType)
        val path = saved.mediaConfig!!.mediaPath
        assertEquals(MediaConfig(path, false, false, false, false, SplashOrientation.LANDSCAPE), saved.mediaConfig)
        assertEquals("video", File(path).readText())
    }

    @Test
    fun iconComesFromTheGalleryOrTheLibraryAndCanBeCleared() {
        // Puts star.png into the icon library folder before launch so it appears as a library
        // entry. Its bytes differ from the gallery picture.
        val library = File(RuntimeEnvironment.getApplication().filesDir, "icon_library").apply { mkdirs() }
        File(library, "star.png").writeBytes(png + 0)
        open("媒体应用")
        driver.click("从相册选择")
        driver.pick(file("gallery.png"))
        // Clearing the custom icon removes the icon preview from the form.
        driver.click("清除自定义图标")
        assertFalse(driver.has("应用图标"))
        driver.click("从相册选择")
        driver.pick(file("gallery.png"))
        // Picking star from the library after a gallery pick must replace the gallery icon. The
        // saved icon's bytes below prove that it did.
        driver.click("图标库")
        driver.click("star")
        assertTrue(driver.has("应用图标"))
        driver.click("选择图片")
        driver.pick(file("photo.png"))
        val saved = create()
        assertEquals(AppType.IMAGE, saved.appType)
        assertTrue(File(saved.iconPath!!).readBytes().contentEquals(png + 0))
    }

    @Test
    fun generatedIconJoinsTheLibraryAndIsPicked() {
        // The AI server is closed in the finally block even when an assertion fails.
        val server = AiStubServer.start()
        try {
            open("HTML应用")
            driver.click("图标库")
            driver.click("AI 生成")
            driver.type("图标描述", "蓝色 方块")
            driver.click("生成")
            // Without a saved model that has IMAGE_GENERATION, generating shows this hint and
            // makes no request.
            assertTrue(driver.has("请先在 AI 设置中添加支持图像生成的模型"))
            app.aiConfigManager.saveApiKey(ApiKeyConfig(id = "k", apiKey = "sk-test", baseUrl = server.baseUrl))
            app.aiConfigManager.saveModel(SavedModel(id = "i", model = AiModel(id = "stub-image"), apiKeyId = "k", capabilities = listOf(ModelCapability.IMAGE_GENERATION)))
            driver.click("添加参考图片")
            // Picking three images at once yields three remove buttons, and the add button
            // disappears, so three is the limit.
            driver.pick(file("a.png"), file("b.png"), file("c.png"))
            assertEquals(3, driver.texts().count { it == "移除参考图片" })
            assertFalse(driver.has("添加参考图片"))
            // Removing one image brings the add button back, and two references remain for the
            // request.
            driver.click("移除参考图片")
            assertTrue(driver.has("添加参考图片"))
            driver.click("生成")
            // Waits up to 5 s, in 100 ms steps, while the generation dialog is still open.
            repeat(50) { if (driver.has("AI 生成图标")) driver.pause(100) }
            // single() requires the generated icon to be the only library item.
            val icon = app.iconLibraryManager.items.value.single().path
            // The stand-in draws one white square a reference image: two were sent.
            val image = ImageIO.read(File(icon))
            // Masking with 0xffffff drops the alpha, so only the RGB part is compared with white.
            assertEquals(listOf(true, true, false), listOf(10, 30, 50).map { image.getRGB(it, 10) and 0xffffff == 0xffffff })
            // Library entries are labelled with the file name without its extension, and clicking
            // one selects it as the icon.
            driver.click(File(icon).nameWithoutExtension)
            driver.click("选择HTML文件")
            driver.pick(file("index.html", "<h1>hi</h1>"))
            // The created app's icon file has the same bytes as the generated library icon.
            assertTrue(File(create().iconPath!!).readBytes().contentEquals(File(icon).readBytes()))
        } finally {
            server.close()
        }
    }

    @Test
    fun createAppClickPrefersTheLibraryIconAndNamesABlankApp() {
        // Records the arguments of the last callback call, so the assertion can compare all four
        // at once.
        var created: List<Any?> = emptyList()
        val files = listOf(HtmlFile("index.html", "content://picked/index.html"))
        // CreateAppClick builds the click handler, and the trailing () runs it once. The name
        // state holds only spaces and both a library path and a picked URI are set.
        CreateAppClick(
            "index.html", files, { name, config, icon, theme -> created = listOf(name, config, icon, theme) },
            mutableStateOf("/library/star.png"), mutableStateOf(Uri.parse("content://picked/icon.png")),
            mutableStateOf(true), mutableStateOf(false), mutableStateOf(true), mutableStateOf("  "), mutableStateOf("AURORA"),
        )()
        assertEquals(listOf("HTML应用", HtmlConfig("index.html", files, true, false, true), Uri.parse("file:///library/star.png"), "AURORA"), created)
    }

    @Test
    fun mediaButtonPrefersTheLibraryIconNamesABlankAppAndNeedsMedia() {
        val created = ArrayList<List<Any?>>()
        // Starts with no media, so the first click must do nothing.
        val media = mutableStateOf<Uri?>(null)
        driver.show {
            Row {
                // The call returns a Row-scoped composable, which is invoked with this Row's
                // scope.
                CreateMediaAppTextButton(
                    { name, type, uri, config, icon, theme -> created += listOf(name, type, uri, config, icon, theme) }, true,
                    mutableStateOf("/library/star.png"), mutableStateOf(Uri.parse("content://picked/icon.png")), media, mutableStateOf(" "),
                    mutableStateOf(AppType.IMAGE), mutableStateOf(true), mutableStateOf(true), mutableStateOf(true), mutableStateOf(true),
                    mutableStateOf(SplashOrientation.PORTRAIT), mutableStateOf(null),
                )(this)
            }
        }
        driver.click("创建")
        // With the media state still null, the callback is never called.
        assertTrue(created.isEmpty())
        media.value = Uri.parse("content://picked/photo.png")
        driver.click("创建")
        // For IMAGE, the expected config carries only the media path, with the other MediaConfig
        // fields at their defaults even though the playback states are true. The library icon wins
        // over the picked one, and the null theme passes through as null.
        assertEquals(
            listOf(listOf("媒体应用", AppType.IMAGE, media.value, MediaConfig("content://picked/photo.png"), Uri.parse("file:///library/star.png"), null)),
            created,
        )
    }
}
