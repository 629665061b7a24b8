/*
 * Covers the menu actions for a saved HTML app: building an APK, exporting it as a project or as a
 * template, and creating a home-screen shortcut. htmlApp writes two page files and a splash image
 * under files/html/1, stores the app and returns it with its assigned id, so every comparison is
 * against the stored row. The build test opens the produced APK as a zip, checks the packed assets
 * and the ShellConfig JSON, then hands that JSON to ShellActivity to see which page loads.
 */
package com.brimevo.ui

import android.content.Intent
import com.brimevo.BrimeVoApplication
import com.brimevo.core.shell.ShellConfig
import com.brimevo.data.model.AppType
import com.brimevo.data.model.HtmlConfig
import com.brimevo.data.model.HtmlFile
import com.brimevo.data.model.SplashConfig
import com.brimevo.data.model.WebApp
import com.brimevo.start.ScreenDriver
import com.brimevo.ui.shell.ShellActivity
import com.google.gson.Gson
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BuildExportShortcutTest {
    private val app get() = BrimeVoApplication.instance
    private val driver = ScreenDriver()

    /**
     * Creates the parent folders and writes the text, then returns the File so its path can go
     * into the app's config.
     */
    private fun file(name: String, text: String) = File(app.filesDir, "html/1/$name").apply { parentFile!!.mkdirs(); writeText(text) }

    private fun htmlApp(): WebApp {
        val page = WebApp(
            name = "页面", url = "", appType = AppType.HTML, splashEnabled = true,
            htmlConfig = HtmlConfig("index.html", listOf(HtmlFile("index.html", file("index.html", "<h1>hi</h1>").path), HtmlFile("style.css", file("style.css", "h1{}").path))),
            splashConfig = SplashConfig(mediaPath = file("splash.png", "png").path),
        )
        // The id from insert is copied back, so later equality checks match the row the database
        // holds.
        return page.copy(id = runBlocking { app.database.webAppDao().insert(page) })
    }

    private fun menu(item: String) {
        driver.launch(MainActivity::class.java)
        driver.click("菜单")
        driver.click(item)
    }

    @Test
    fun builtApkHoldsTheShellConfigAndFilesAndIsHandedToTheInstaller() {
        val saved = htmlApp()
        menu("构建APK")
        driver.click("开始构建")
        assertTrue(driver.has("APK 构建成功，正在启动安装..."))
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer intent's data is a file path to the built APK, which is read as a zip.
        ZipFile(install.data!!.path!!).use { apk ->
            fun text(name: String) = apk.getInputStream(apk.getEntry(name)).reader().readText()
            assertEquals("<h1>hi</h1>" to "h1{}", text("assets/html/index.html") to text("assets/html/style.css"))
            assertEquals("png", text("assets/splash/splash.png"))
            val json = text("assets/${ShellConfig.ASSET_NAME}")
            val config = Gson().fromJson(json, ShellConfig::class.java)
            // In the packed config the target URL is emptied and the splash media path is
            // rewritten to "splash/splash.png" relative to assets. Everything else equals
            // ShellConfig.from of the saved app.
            assertEquals(ShellConfig.from(saved).copy(targetUrl = "", splashConfig = SplashConfig(mediaPath = "splash/splash.png")), config)
            driver.launch(ShellActivity::class.java, Intent(app, ShellActivity::class.java).putExtra(ShellConfig.EXTRA_CONFIG, json))
            // The 4 s pause lets the shell finish starting up before the WebView's last URL is
            // read.
            driver.pause(4000)
            assertEquals("file:///android_asset/html/index.html", shadowOf(driver.webViews().single()).lastLoadedUrl)
        }
    }

    @Test
    fun aMissingFileFailsTheBuildAndInstallsNothing() {
        // Deleting the second file, style.css, makes the build fail with a message that ends with
        // that file's path.
        File(htmlApp().htmlConfig!!.htmlFiles[1].path).delete()
        menu("构建APK")
        driver.click("开始构建")
        assertTrue(driver.texts().any { it.startsWith("构建失败: 找不到文件: ") && it.endsWith("style.css") })
        // A failed build starts no installer activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun exportWritesTheProjectOrTheTemplateWithItsFiles() {
        val saved = htmlApp()
        menu("导出项目")
        // The export folder path is taken from the success message.
        val project = File(driver.texts().single { it.startsWith("项目已导出到: ") }.removePrefix("项目已导出到: "))
        // project.json holds the full app, including its id.
        assertEquals(saved, Gson().fromJson(File(project, "project.json").readText(), WebApp::class.java))
        // All three referenced files, the two pages and the splash image, are copied flat into
        // files.
        assertEquals(setOf("index.html", "style.css", "splash.png"), File(project, "files").list()!!.toSet())
        // The 5 s pause lets the earlier message go, because the single match below must find
        // exactly one export message.
        driver.pause(5000)
        menu("导出为模板")
        val template = File(driver.texts().single { it.startsWith("项目已导出到: ") }.removePrefix("项目已导出到: "))
        // The template equals the project except that its id is reset to 0.
        assertEquals(saved.copy(id = 0), Gson().fromJson(File(template, "template.json").readText(), WebApp::class.java))
    }

    @Test
    fun shortcutOpensTheAppInTheShell() {
        // This app has a URL and no HTML config, so the shortcut should open that URL.
        runBlocking { app.database.webAppDao().insert(WebApp(name = "新闻", url = "https://news.example")) }
        menu("创建快捷方式")
        assertTrue(driver.has("已创建快捷方式: 新闻"))
        // Opening the shortcut shows the app in a single WebView at the saved URL.
        driver.openShortcut()
        assertEquals("https://news.example", shadowOf(driver.webViews().single()).lastLoadedUrl)
    }
}
