/*
 * Drives the create and edit screens and, after each save, checks the single row read back from
 * the app's database. editSavedApp inserts one web app and opens its editor, and tap scrolls a
 * label into view before clicking it. saveAndReopen saves, reads the one stored row and opens the
 * editor again, so later checks see what the form reloads. The tests cover creating an app and
 * editing the same row, every WebView switch, splash image and video settings, activation codes,
 * announcement text and templates, background music, extension modules, the translation language
 * and the icon library.
 */
package com.brimevo.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brimevo.BrimeVoApplication
import com.brimevo.core.activation.ActivationCode
import com.brimevo.core.activation.ActivationCodeType
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.SplashConfig
import com.brimevo.data.model.SplashOrientation
import com.brimevo.data.model.SplashType
import com.brimevo.data.model.TranslateLanguage
import com.brimevo.data.model.WebApp
import com.brimevo.data.model.WebViewConfig
import com.brimevo.start.ScreenDriver
import com.brimevo.ui.components.announcement.AnnouncementTemplate
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateAppScreenTest {
    private val dao get() = BrimeVoApplication.instance.database.webAppDao()
    private val driver = ScreenDriver()

    /**
     * Takes the first emission of the flow as a snapshot of all rows.
     */
    private fun apps() = runBlocking { dao.getAllWebApps().first() }

    private fun file(name: String, text: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(text) }

    /** Saves an app, starts the home screen and opens the app's edit screen. */
    private fun editSavedApp() {
        // Only one app exists, so 编辑 in the menu opens this one.
        runBlocking { dao.insert(WebApp(name = "示例", url = "https://example.com")) }
        driver.launch(MainActivity::class.java)
        driver.click("菜单")
        driver.click("编辑")
    }

    private fun tap(label: String) {
        driver.scroll(label)
        driver.click(label)
    }

    /** Saves, then opens the saved app's edit screen again; returns the saved row. */
    private fun saveAndReopen(): WebApp {
        driver.click("保存")
        val app = apps().single()
        driver.click("菜单")
        driver.click("编辑")
        return app
    }

    @Test
    fun createsAnAppAndEditingUpdatesTheSameRow() {
        driver.launch(MainActivity::class.java)
        driver.click("创建应用")
        driver.click("网页应用")
        driver.type("应用名称", "示例")
        driver.type("网站地址", "https://example.com")
        driver.click("从相册选择")
        driver.pick(file("icon.png", "icon").path)
        driver.click("保存")
        val created = apps().single()
        assertTrue(driver.has("示例") && driver.has("https://example.com"))
        // The stored icon path leads to a file holding the picked file's content.
        assertEquals("icon", File(created.iconPath!!).readText())

        driver.click("菜单")
        driver.click("编辑")
        assertTrue(driver.has("编辑应用") && driver.has("示例") && driver.has("https://example.com"))
        driver.type("应用名称", "新名字")
        driver.click("保存")
        val updated = apps().single()
        // Editing keeps the id and the icon path and replaces only the name.
        assertEquals(created.id, updated.id)
        assertEquals("新名字", updated.name)
        assertEquals(created.iconPath, updated.iconPath)
    }

    @Test
    fun webViewCardExpandsCollapsesAndEverySwitchIsSaved() {
        editSavedApp()
        assertFalse(driver.has("DOM存储"))
        driver.click("WebView设置")
        // Each switch is flipped exactly once from its default.
        listOf("JavaScript", "DOM存储", "下拉刷新", "缩放", "允许打开外部链接", "媒体播放", "地理位置", "强制深色模式", "视频全屏", "文字缩放")
            .forEach(::tap)
        tap("收起")
        assertFalse(driver.has("DOM存储"))
        // The expected config has every flag negated from the default WebViewConfig.
        val expected = WebViewConfig().run {
            WebViewConfig(!enableJavaScript, !enableDomStorage, !enablePullToRefresh, !enableZoom, !allowExternalLinks, !enableMedia,
                !enableGeolocation, !videoFullscreen, !forceDarkMode, !enableTextZoom)
        }
        // 收起 hides the switches again but keeps the flipped values for the save.
        assertEquals(expected, saveAndReopen().webViewConfig)
    }

    @Test
    fun splashImageAndVideoSettingsAreSaved() {
        editSavedApp()
        tap("启用启动画面")
        tap("选择图片")
        assertEquals("image/*", shadowOf(driver.activity).peekNextStartedActivityForResult().intent.type)
        driver.pick(file("splash.png", "image").path)
        driver.type("显示时长（秒）", "5")
        tap("横屏")
        tap("点击跳过")
        tap("沉浸式全屏")
        // Choosing a video after the image sets the type to VIDEO and replaces the media path, so
        // the saved file holds the video's text.
        tap("选择视频")
        assertEquals("video/*", shadowOf(driver.activity).peekNextStartedActivityForResult().intent.type)
        driver.pick(file("intro.mp4", "video").path)
        // Seconds typed here are stored as milliseconds: 1 becomes 1000 and 4 becomes 4000 in the
        // expected config.
        driver.type("视频开始（秒）", "1")
        driver.type("视频结束（秒）", "4")
        tap("视频铺满全屏")
        val app = saveAndReopen()
        assertTrue(app.splashEnabled)
        val config = app.splashConfig!!
        assertEquals("video", File(config.mediaPath!!).readText())
        assertEquals(
            SplashConfig(SplashType.VIDEO, config.mediaPath, 5, false, SplashOrientation.LANDSCAPE, true, true, 1000, 4000, 0),
            config,
        )
        driver.scroll("视频开始")
        // The reopened form names the saved media file.
        assertTrue(driver.has("已选择：${File(config.mediaPath!!).name}"))
    }

    @Test
    fun activationCodesAreAddedRemovedAndSaved() {
        editSavedApp()
        tap("启用激活码验证")
        tap("添加激活码")
        driver.click("限时且限次")
        driver.type("有效天数", "7")
        driver.type("使用次数", "3")
        // Typing "3x" leaves the count at 3, which is what the saved code shows.
        driver.type("使用次数", "3x")
        driver.click("自定义激活码")
        // The spaces around the custom code are trimmed before saving.
        driver.type("激活码", "  VIP-001 ")
        driver.type("备注", "内测")
        driver.click("添加")
        tap("添加激活码")
        driver.click("限次")
        driver.type("使用次数", "5")
        driver.click("添加")
        tap("添加激活码")
        // The delete tap leaves the two codes configured above, so the third one, added with the
        // dialog's defaults, is the one removed.
        driver.click("添加")
        tap("删除激活码")
        val app = saveAndReopen()
        val (custom, generated) = app.activationCodeList
        // 7 days becomes a validity in milliseconds, and choosing both limits gives the COMBINED
        // type.
        assertEquals(ActivationCode("VIP-001", ActivationCodeType.COMBINED, TimeUnit.DAYS.toMillis(7), 3, "内测"), custom)
        // The generated code's text is not known in advance, so it is taken from the saved value
        // and only the other fields are checked.
        assertEquals(ActivationCode(generated.code, ActivationCodeType.USAGE_LIMITED, null, 5, null), generated)
        assertEquals(2, app.activationCodeList.size)
        // activationCodes lists the same code strings in the same order as activationCodeList.
        assertEquals(listOf("VIP-001", generated.code), app.activationCodes)
        assertTrue(app.activationEnabled)
        driver.scroll("VIP-001")
        assertTrue(driver.has(generated.code))
    }

    @Test
    fun announcementTextIsSaved() {
        editSavedApp()
        tap("启用公告")
        driver.type("公告标题", "欢迎")
        driver.type("公告内容", "新版本上线")
        driver.type("链接地址", "https://example.com/news")
        val app = saveAndReopen()
        assertTrue(app.announcementEnabled)
        // The link typed in the form is stored as the announcement's third field.
        assertEquals(Announcement("欢迎", "新版本上线", "https://example.com/news"), app.announcement)
        driver.scroll("公告标题")
        assertTrue(driver.has("新版本上线"))
    }

    @Test
    fun announcementTemplateIsChosenPreviewedAndSaved() {
        editSavedApp()
        tap("启用公告")
        driver.type("公告内容", "新版本上线")
        tap("小红书")
        tap("预览公告")
        // The preview shows the template's own button, and tapping it closes the preview.
        assertTrue(driver.has("好的 👍"))
        driver.click("好的 👍")
        assertFalse(driver.has("好的 👍"))
        // The chosen template is stored in the app's announcement.
        assertEquals(AnnouncementTemplate.XIAOHONGSHU, saveAndReopen().announcement!!.template)
        driver.scroll("小红书")
        assertTrue(driver.has("已选择"))
    }

    @Test
    fun chosenMusicIsSavedWithTheApp() {
        editSavedApp()
        tap("背景音乐")
        tap("选择音乐")
        driver.scroll("Rain")
        driver.click("Rain")
        driver.scroll("手动对齐")
        driver.click("加入列表")
        driver.click("确定")
        val app = saveAndReopen()
        assertTrue(app.bgmEnabled)
        // Adding Rain to the list and confirming saves it as the only playlist entry and turns
        // music on.
        assertEquals(listOf("Rain"), app.bgmConfig!!.playlist.map { it.name })
    }

    @Test
    fun chosenExtensionModulesAreSavedWithTheApp() {
        editSavedApp()
        tap("扩展模块")
        // The first module's name is used as the chip label to tap.
        val chip = BrimeVoApplication.instance.extensionManager.getAllModules().first().name
        tap(chip)
        // Tapping one chip stores exactly one module id.
        assertEquals(1, saveAndReopen().extensionModuleIds.size)
    }

    @Test
    fun translationTargetLanguageIsChosenFromTheMenuAndSaved() {
        editSavedApp()
        tap("启用网页翻译")
        tap("目标语言")
        driver.click("日语")
        // Choosing a language closes the menu, so the other options are no longer shown.
        assertFalse(driver.has("韩语"))
        val app = saveAndReopen()
        assertTrue(app.translateEnabled)
        assertEquals(TranslateLanguage.JAPANESE, app.translateConfig!!.targetLanguage)
        driver.scroll("目标语言")
        assertTrue(driver.has("日语"))
    }

    @Test
    fun libraryIconIsPickedAndLongPressDeletesIt() {
        val library = File(RuntimeEnvironment.getApplication().filesDir, "icon_library").apply { mkdirs() }
        // Real images: a grid item shows its name only once its image is drawn.
        val png = org.jetbrains.skia.Surface.makeRasterN32Premul(4, 4).makeImageSnapshot().encodeToData()!!.bytes
        File(library, "blue.png").writeBytes(png)
        File(library, "red.png").writeBytes(png)
        editSavedApp()
        driver.click("图标库")
        // Tapping a library icon makes it the app's icon, and the saved icon file has the same
        // bytes.
        driver.click("blue")
        val app = saveAndReopen()
        assertTrue(File(app.iconPath!!).readBytes().contentEquals(png))
        driver.click("图标库")
        // The long-press action is invoked on the merged node whose content description contains
        // "red".
        driver.nodes(merged = true).first { "red" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            .config[SemanticsActions.OnLongClick].action!!()
        // settle lets the deletion and the redraw finish before the checks run.
        driver.settle()
        // A long press removes both the grid entry and the file in icon_library, and the other
        // icon stays.
        assertFalse(driver.has("red") || File(library, "red.png").exists())
        assertTrue(driver.has("blue"))
    }
}
