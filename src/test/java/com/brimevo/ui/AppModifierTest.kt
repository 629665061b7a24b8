/*
 * Drives the App Modifier screen over two demo apps that are installed before each test. It covers
 * search in the app list, cloning a modified calculator app, and a pinned shortcut whose launch
 * plays splash video and music, checks an activation code and shows the announcement before
 * opening the target. It also covers the plain buildAppModifyConfig mapping. modify fills the same
 * name, activation code and announcement fields for each flow and then taps any extra steps, and
 * the tests read the effects from the clone's modify_config.json, ShortcutManager and
 * Robolectric's media player shadows.
 */
package com.brimevo.ui

import android.content.pm.ShortcutManager
import android.net.Uri
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brimevo.core.appmodifier.InstalledAppInfo
import com.brimevo.data.model.SplashOrientation
import com.brimevo.data.model.SplashType
import com.brimevo.start.DemoApps
import com.brimevo.start.ScreenDriver
import com.brimevo.ui.screens.buildAppModifyConfig
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AppModifierTest {
    private val driver = ScreenDriver()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun install() {
        DemoApps.install("com.example.notes", "记事本")
        DemoApps.install("com.example.calculator", "计算器")
        driver.launch(MainActivity::class.java)
        driver.click("More")
        driver.click("App Modifier")
    }

    /**
     * Scrolls each label into view before clicking it, so controls below the visible part of the
     * form can be reached.
     */
    private fun tap(vararg steps: String) = steps.forEach { driver.scroll(it); driver.click(it) }

    private fun modify(vararg steps: String) {
        driver.click("计算器")
        driver.type("应用名称", "我的计算器")
        driver.scroll("启用激活码验证"); driver.click("启用激活码验证")
        // The two 添加 clicks around typing OPEN-1234 leave it as the only activation code, as the
        // saved config shows.
        driver.click("添加")
        driver.type("新激活码", "OPEN-1234"); driver.click("添加")
        driver.scroll("启用公告"); driver.click("启用公告")
        driver.type("公告标题", "欢迎"); driver.type("公告内容", "新版本")
        // Extra steps run only after the shared fields are filled, so every flow carries the same
        // name, code and announcement.
        tap(*steps)
    }

    @Test
    fun listsInstalledAppsSearchesClearsAndGoesBack() {
        assertTrue(driver.has("记事本") && driver.has("计算器"))
        driver.type("搜索应用", "计算")
        assertFalse(driver.has("记事本"))
        driver.click("清除")
        assertTrue(driver.has("记事本") && driver.has("计算器"))
        driver.click("返回")
        assertTrue(driver.has("More"))
    }

    @Test
    fun modifySettingsGoIntoTheCloneAndItsResultShows() {
        modify()
        // System back is ignored while the clone runs; after it, back goes to the list.
        driver.nodes(true).last { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == "克隆安装" }.config[SemanticsActions.OnClick].action!!()
        driver.back()
        assertTrue(driver.has("克隆成功，请确认安装"))
        // The settings are written to modify_config.json in the clone folder named after the
        // package.
        val config = File(app.filesDir, "clones/com.example.calculator/modify_config.json").readText()
        assertTrue("我的计算器" in config && "欢迎" in config)
        assertTrue("\"activationCodes\":[\"OPEN-1234\"]" in config)
        driver.back()
        assertTrue(driver.has("应用修改器"))
    }

    @Test
    fun shortcutRunsTheModifiedLaunchThenTheTargetApp() {
        // The extra steps enable the splash and open the video chooser, and pick answers that
        // chooser with the file path.
        modify("启用启动画面", "选择视频")
        driver.pick(File(app.cacheDir, "intro.mp4").apply { writeText("video") }.path)
        tap("背景音乐", "选择音乐", "Rain", "加入列表", "确定", "创建快捷方式")
        assertTrue(driver.has("快捷方式创建成功"))
        val shortcut = app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("我的计算器", shortcut.shortLabel)
        val players = ArrayList<ShadowMediaPlayer>()
        // Every created player reports a 60 000 ms duration. The create listener records players
        // in creation order, which the destructuring below relies on: music first, then video.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        driver.openShortcut()
        val (music, video) = players
        // The Rain preset plays from bgm_preset/Rain.wav under filesDir.
        assertEquals(DataSource.toDataSource(File(app.filesDir, "bgm_preset/Rain.wav").path), music.dataSource)
        assertTrue(music.isReallyPlaying && video.isReallyPlaying)
        // After a 5.1 s pause the video player is in END state, so the splash is over before the
        // activation code is typed.
        driver.pause(5100)
        assertEquals(ShadowMediaPlayer.State.END, video.state)
        // A wrong code shows the invalid message and keeps the launch at this step, while the
        // correct code moves on to the announcement.
        driver.type("激活码", "WRONG"); driver.click("激活")
        assertTrue(driver.has("激活码无效"))
        driver.type("激活码", "OPEN-1234"); driver.click("激活")
        assertTrue(driver.has("欢迎"))
        driver.click("确定")
        // Confirming the announcement starts an activity in the target app's package.
        assertEquals("com.example.calculator", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun buildAppModifyConfigMapsTheScreenValues() {
        val on = mutableStateOf(true)
        // The arguments are positional, so their order must match buildAppModifyConfig's
        // parameters. Shared "on" state objects fill several switch slots.
        val config = buildAppModifyConfig(
            InstalledAppInfo("p.q", "原名"), mutableStateOf(" "), mutableStateOf("/lib/a.png"), mutableStateOf(Uri.parse("content://x/1")),
            on, mutableStateOf("content://v/2"), mutableStateOf("VIDEO"), mutableIntStateOf(4), mutableStateOf(false),
            mutableLongStateOf(1000), mutableLongStateOf(3000), on, on, on, on, mutableStateOf(listOf("A", " ")),
            mutableStateOf(false), mutableStateOf("t"), mutableStateOf("c"), mutableStateOf(""), on, mutableStateOf(null),
        )
        // A blank new name falls back to the installed app's current name.
        assertEquals("原名", config.newAppName)
        // The picked Uri is used for the icon, not the "/lib/a.png" path.
        assertEquals("content://x/1", config.newIconPath)
        val splash = config.splash!!
        assertEquals(SplashType.VIDEO, splash.type)
        assertEquals(SplashOrientation.LANDSCAPE, splash.orientation)
        assertTrue(splash.fullscreenVideo && splash.enableAudio && !splash.enableClick)
        assertEquals(1000L to 3000L, splash.videoStartMs to splash.videoEndMs)
        // The blank entry " " is dropped from the activation codes.
        assertEquals(listOf("A"), config.activationCodes)
        // With these inputs, both the announcement and the music config come out null, even though
        // a title and content are given.
        assertEquals(null, config.announcement)
        assertEquals(null, config.bgmConfig)
    }
}
