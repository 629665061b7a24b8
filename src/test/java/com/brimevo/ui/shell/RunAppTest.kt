/*
 * Runs apps end to end. WebApp rows are inserted through the Room DAO and opened in
 * WebViewActivity, and a ShellConfig is serialized with Gson and handed to ShellActivity. The
 * tests play the part of the page through Robolectric shadows of WebView, its clients,
 * MediaPlayer, DownloadManager and the application: they call the callbacks a real page would
 * fire, then settle the Compose scene before checking. Covered areas: the browser bar, errors,
 * external links and downloads, HTML and media apps, activation codes, announcements, image and
 * video splashes, WebView settings, modules, translation, permission prompts, pull-to-refresh, and
 * background music with lyrics.
 */
package com.brimevo.ui.shell

import android.Manifest
import android.app.Instrumentation
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.SurfaceView
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.VideoView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brimevo.BrimeVoApplication
import com.brimevo.core.activation.ActivationCode
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.bgm.LrcParser
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.BgmItem
import com.brimevo.data.model.AppType
import com.brimevo.data.model.HtmlConfig
import com.brimevo.data.model.MediaConfig
import com.brimevo.data.model.SplashConfig
import com.brimevo.data.model.SplashType
import com.brimevo.data.model.TranslateConfig
import com.brimevo.data.model.TranslateLanguage
import com.brimevo.data.model.WebApp
import com.brimevo.data.model.WebViewConfig
import com.brimevo.start.AudioDurations
import com.brimevo.start.ScreenDriver
import com.brimevo.ui.MainActivity
import com.brimevo.ui.webview.WebViewActivity
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.runBlocking
import org.jetbrains.skia.Surface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import servers.MusicServer

@RunWith(RobolectricTestRunner::class)
class RunAppTest {
    private val app get() = BrimeVoApplication.instance
    private val dao get() = app.database.webAppDao()
    private val driver = ScreenDriver()

    /**
     * Returns the id the DAO gives the inserted row, which preview then passes as EXTRA_APP_ID.
     */
    private fun save(webApp: WebApp) = runBlocking { dao.insert(webApp) }

    private fun preview(id: Long) = driver.launch(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_APP_ID, id))

    /**
     * The shell reads its whole configuration from this JSON extra.
     */
    private fun shell(config: ShellConfig) = driver.launch(ShellActivity::class.java, Intent(app, ShellActivity::class.java).putExtra(ShellConfig.EXTRA_CONFIG, Gson().toJson(config)))

    /** The page's WebView, once the app loaded from the database on another thread shows it. */
    private fun web(): WebView {
        // Waits up to 30 × 100 ms for a WebView to appear. single() then fails if none or more
        // than one shows.
        repeat(30) { if (driver.webViews().isEmpty()) driver.pause(100) }
        return driver.webViews().single()
    }

    /**
     * Null when no WebView is on screen, which the tests use to check that nothing was loaded.
     */
    private fun loaded() = driver.webViews().singleOrNull()?.let { shadowOf(it).lastLoadedUrl }

    /** A finger's pull down over the page; answers how often the page reloaded. */
    private fun pull(): Int {
        // A touch pressed at y=300 and moved in 30 px steps to y=900, giving 21 events, then
        // released at y=900.
        for (y in 300..900 step 30) driver.scene.sendPointerEvent(if (y == 300) PointerEventType.Press else PointerEventType.Move, Offset(240f, y.toFloat()), type = PointerType.Touch)
        driver.scene.sendPointerEvent(PointerEventType.Release, Offset(240f, 900f), type = PointerType.Touch)
        driver.settle()
        // The reload count of the page's WebView, so 0 means the pull did nothing.
        return shadowOf(web()).reloadInvocations
    }

    /**
     * An 8×8 PNG made with Skia, used as image media and splash.
     */
    private fun png() = File(app.cacheDir, "splash.png").apply { writeBytes(Surface.makeRasterN32Premul(8, 8).makeImageSnapshot().encodeToData()!!.bytes) }.path

    @Test
    fun cardTapPreviewsTheUrlWithBarErrorsExternalLinksAndDownloads() {
        save(WebApp(name = "新闻", url = "https://news.example"))
        driver.launch(MainActivity::class.java)
        driver.click("新闻")
        driver.open()
        val web = web()
        assertEquals("https://news.example", shadowOf(web).lastLoadedUrl)
        assertTrue(driver.has("https://news.example"))
        shadowOf(web).pushEntryToHistory("https://news.example")
        shadowOf(web).pushEntryToHistory("https://news.example/2")
        shadowOf(web).webViewClient.onPageFinished(web, "https://news.example/2")
        // With two history entries and a finished page, back becomes possible.
        driver.settle()
        driver.click("后退")
        assertEquals(1, shadowOf(web).goBackInvocations)
        // Finishing on the first URL again makes forward possible.
        shadowOf(web).webViewClient.onPageFinished(web, "https://news.example")
        driver.settle()
        driver.click("前进")
        assertEquals(1, shadowOf(web).goForwardInvocations)
        driver.click("刷新")
        assertEquals(1, shadowOf(web).reloadInvocations)

        shadowOf(web).webViewClient.onPageStarted(web, "https://news.example/3", null)
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "今日新闻")
        driver.settle()
        assertTrue(driver.has("今日新闻"))
        // A progress of 40 shows as 0.4 on the progress bar's semantics.
        assertTrue(driver.nodes().any { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current == 0.4f })
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, -2, "网络不可用", "https://news.example/3")
        driver.settle()
        driver.click("确定")
        assertFalse(driver.has("网络不可用"))

        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mailto:desk@news.example"))
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("mailto:desk@news.example"), view.action to view.data)
        // With this on, Robolectric fails to resolve intents that no activity handles, so
        // "unknown:link" ends in the toast.
        shadowOf(app).checkActivities(true)
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "unknown:link"))
        assertEquals("没有可以打开此链接的应用", ShadowToast.getTextOfLatestToast())
        // The download listener must queue a DownloadManager request for the file's URL.
        shadowOf(web).downloadListener.onDownloadStart("https://news.example/a.pdf", "UA", "attachment; filename=a.pdf", "application/pdf", 10)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(Uri.parse("https://news.example/a.pdf"), shadowOf(downloads.getRequest(0)).uri)
    }

    @Test
    fun htmlAppLoadsItsEntryAndMediaAppsShowTheirMedia() {
        // JavaScript off and forceLandscape on must reach the WebView settings and the activity's
        // requested orientation.
        val html = preview(save(WebApp(name = "页面", url = "file:///data/html/index.html", appType = AppType.HTML, htmlConfig = HtmlConfig(enableJavaScript = false, forceLandscape = true))))
        assertEquals("file:///data/html/index.html", loaded())
        assertFalse(web().settings.javaScriptEnabled)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, html.requestedOrientation)
        // An image app shows no WebView and leaves orientation unspecified.
        val image = preview(save(WebApp(name = "图片", url = "", appType = AppType.IMAGE, mediaConfig = MediaConfig(mediaPath = png()))))
        assertTrue(driver.has("图片") && driver.webViews().isEmpty())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, image.requestedOrientation)
        preview(save(WebApp(name = "视频", url = "", appType = AppType.VIDEO, mediaConfig = MediaConfig(mediaPath = "/media/v.mp4"))))
        val video = shadowOf(driver.views(VideoView::class.java).single())
        // A video app hands its path to a VideoView and starts it.
        assertEquals("/media/v.mp4" to org.robolectric.shadows.ShadowVideoView.START, video.videoPath to video.currentVideoState)
    }

    @Test
    fun activationCodeUnlocksThePageThenTheAnnouncementAndIsRemembered() {
        val id = save(WebApp(
            name = "会员", url = "https://vip.example", activationEnabled = true, activationCodeList = listOf(ActivationCode("GOOD-CODE")),
            announcementEnabled = true, announcement = Announcement("会员公告", "欢迎"),
        ))
        preview(id)
        assertTrue(driver.has("输入激活码") && driver.has("关闭"))
        driver.type("激活码", "WRONG")
        driver.click("输入激活码")
        assertTrue(driver.has("激活码无效"))
        // A wrong code loads nothing and keeps the announcement hidden.
        assertEquals(null, loaded())
        assertFalse(driver.has("会员公告"))
        // The code is typed in lower case, so matching must ignore case.
        driver.type("激活码", "good-code")
        driver.click("输入激活码")
        assertEquals("https://vip.example", loaded())
        assertTrue(driver.has("会员公告"))
        // Activation is stored in the row, so the second preview skips the prompt and loads at
        // once.
        assertTrue(runBlocking { dao.getWebAppById(id)!!.isActivated })
        preview(id)
        assertFalse(driver.has("输入激活码"))
        assertEquals("https://vip.example", loaded())
    }

    @Test
    fun showOnceAnnouncementShowsAtTheFirstStartOnlyAndItsLinkOpens() {
        val id = save(WebApp(name = "公告", url = "https://a.example", announcementEnabled = true, announcement = Announcement("更新说明", "新功能", "https://a.example/notes")))
        preview(id)
        // The announcement's link button starts an activity for its URL.
        driver.click("查看详情")
        assertEquals(Uri.parse("https://a.example/notes"), shadowOf(app).nextStartedActivity.data)
        driver.click("确定")
        assertFalse(driver.has("更新说明"))
        // A second start of the same app must not show the announcement again.
        preview(id)
        assertFalse(driver.has("更新说明"))
    }

    @Test
    fun imageSplashShowsForItsTimeOrUntilTapped() {
        // enableTime 1 shows the splash for about one second, so a 1100 ms pause outlasts it.
        val splash = SplashConfig(mediaPath = png(), enableTime = 1, enableClick = false)
        preview(save(WebApp(name = "启动", url = "https://s.example", splashEnabled = true, splashConfig = splash)))
        assertTrue(driver.has("启动画面") && !driver.has("点击跳过"))
        driver.pause(1100)
        assertFalse(driver.has("启动画面"))
        preview(save(WebApp(name = "跳过", url = "https://s.example", splashEnabled = true, splashConfig = splash.copy(enableTime = 30, enableClick = true))))
        driver.click("点击跳过")
        assertFalse(driver.has("启动画面"))
    }

    @Test
    fun videoSplashPlaysFromItsStartUntilItsEndOrEndsOnError() {
        // The file holds plain text, not video.
        val video = File(app.cacheDir, "splash.mp4").apply { writeText("video") }.path
        val splash = SplashConfig(type = SplashType.VIDEO, mediaPath = video, enableClick = false, videoStartMs = 1000, videoEndMs = 3000)
        val id = save(WebApp(name = "视频启动", url = "https://v.example", splashEnabled = true, splashConfig = splash))
        preview(id)
        // No media info is registered yet, so the shadow player cannot play the file and the
        // splash has already ended with no SurfaceView.
        assertTrue(driver.views(SurfaceView::class.java).isEmpty())

        var player: ShadowMediaPlayer? = null
        // A 5000 ms clip, with every new shadow player captured for the checks.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        preview(id)
        assertTrue(driver.views(SurfaceView::class.java).isNotEmpty())
        // Playback starts at videoStartMs, 1000, with the sound muted.
        assertTrue(player!!.isReallyPlaying && player!!.currentPositionRaw >= 1000 && player!!.leftVolume == 0f)
        // The range 1000–3000 ms lasts 2000 ms, and the 100 ms margin lets the end pass. The
        // player is then released and reaches END.
        driver.pause(2100)
        assertTrue(driver.views(SurfaceView::class.java).isEmpty())
        assertEquals(ShadowMediaPlayer.State.END, player!!.state)
    }

    @Test
    fun webViewSettingsModulesAndTranslationReachThePage() {
        val module = app.extensionManager.builtInModules.first()
        val config = WebViewConfig(enableJavaScript = false, enableZoom = false, enableMedia = false, enableGeolocation = true, enableTextZoom = false)
        preview(save(WebApp(name = "设置", url = "https://w.example", webViewConfig = config, extensionModuleIds = listOf(module.id))))
        val settings = web().settings
        // JavaScript and zoom are off. Media off requires a user gesture, and text zoom off keeps
        // it at 100.
        assertFalse(settings.javaScriptEnabled || settings.supportZoom())
        assertTrue(settings.mediaPlaybackRequiresUserGesture)
        assertEquals(100, settings.textZoom)
        // The page receives the script built from the app's module ids.
        assertEquals(app.extensionManager.buildInjectionScript(listOf(module.id)), shadowOf(web()).lastEvaluatedJavascript)
        preview(save(WebApp(name = "翻译", url = "https://t.example", translateEnabled = true, translateConfig = TranslateConfig(TranslateLanguage.JAPANESE))))
        // JAPANESE reaches the translation script as 'ja'.
        assertTrue(shadowOf(web()).lastEvaluatedJavascript.contains("var lang = 'ja'"))
    }

    @Test
    fun pagePermissionRequestsAskTheUserAndAreDeniedWithoutTheDialog() {
        // The runtime permissions are granted, so only the in-app dialog decides.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        preview(save(WebApp(name = "地图", url = "https://map.example", webViewConfig = WebViewConfig(enableGeolocation = true))))
        var location: Boolean? = null
        shadowOf(web()).webChromeClient.onGeolocationPermissionsShowPrompt("https://map.example") { _, allow, _ -> location = allow }
        driver.settle()
        assertTrue(driver.has("https://map.example 请求获取您的位置信息"))
        driver.click("允许")
        assertEquals(true, location)
        // The camera request is denied through the dialog's "拒绝" button.
        val camera = FakeRequest()
        shadowOf(web()).webChromeClient.onPermissionRequest(camera)
        driver.settle()
        driver.click("拒绝")
        assertEquals(false, camera.granted)

        val noDialog = FakeRequest()
        // Callbacks built directly with no-op hooks and no screen; the request must still be
        // denied.
        val s = AppRunnerState()
        ShellScreenWebViewCallbacks(
            s.isLoading, s.currentUrl, s.webViewRef, ShellConfig(), s.canGoBack, s.canGoForward, s.loadProgress, s.pageTitle,
            s.errorMessage, app, { _, _ -> }, {}, { _, _ -> false }
        ).onPermissionRequest(noDialog)
        assertEquals(false, noDialog.granted)
    }

    @Test
    fun shellRunsABuiltAppInUrlAndHtmlMode() {
        // The shell keeps the same activation and announcement flow as a preview, and translates
        // into "en".
        shell(ShellConfig(
            appName = "壳应用", targetUrl = "https://shell.example", translateEnabled = true, translateTargetLanguage = "en",
            activationEnabled = true, activationCodes = listOf(ActivationCode("SHELL-1")), announcementEnabled = true, announcementTitle = "欢迎使用",
        ))
        driver.type("激活码", "SHELL-2")
        driver.click("输入激活码")
        assertTrue(driver.has("激活码无效"))
        driver.type("激活码", "SHELL-1")
        driver.click("输入激活码")
        assertTrue(driver.has("欢迎使用") && driver.has("壳应用"))
        assertEquals("https://shell.example", loaded())
        assertTrue(shadowOf(web()).lastEvaluatedJavascript.contains("var lang = 'en'"))
        shell(ShellConfig(appType = AppType.HTML, htmlConfig = HtmlConfig(entryFile = "main.html")))
        // An HTML shell loads its entry file from the asset html folder.
        assertEquals("file:///android_asset/html/main.html", loaded())
        assertFalse(web().settings.allowFileAccessFromFileURLs || web().settings.allowUniversalAccessFromFileURLs)
        val video = View(app)
        var hidden = false
        shadowOf(web()).webChromeClient.onShowCustomView(video) { hidden = true }
        // A full-screen view is attached to the decor view. Hiding it detaches it and calls the
        // callback.
        assertEquals(driver.activity.window.decorView, video.parent)
        shadowOf(web()).webChromeClient.onHideCustomView()
        assertTrue(hidden && video.parent == null)
        shadowOf(app).checkActivities(true)
        @Suppress("DEPRECATION")
        shadowOf(web()).webViewClient.shouldOverrideUrlLoading(web(), "unknown:link")
        assertEquals("没有可以打开此链接的应用", ShadowToast.getTextOfLatestToast())
        // 下拉刷新: a pull reloads the page, and the refresh ends when it finishes; with the switch off, no pull
        assertEquals(1, pull())
        assertFalse((driver.activity as AppRunnerActivity).state.isRefreshing.value)
        preview(save(WebApp(name = "不刷新", url = "https://still.example", webViewConfig = WebViewConfig(enablePullToRefresh = false))))
        assertEquals(0, pull())
    }

    @Test
    fun musicPlaysAsConfiguredWithItsLyricsAndPausesInTheBackground() {
        AudioDurations.install()
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val song = File(app.filesDir, "song.wav").apply { writeBytes(MusicServer.tune("song", 5)) }.path
        // The lyrics start at 0.5 s and 2 s. The pauses of 1000 ms and then 1500 ms reach each
        // line in turn.
        val bgm = BgmConfig(listOf(BgmItem(name = "歌", filePath = song, lyrics = LrcParser.parse("[00:00.50]第一句\n[00:02.00]第二句"))))
        preview(save(WebApp(name = "音乐", url = "https://m.example", bgmEnabled = true, bgmConfig = bgm)))
        driver.pause(1000)
        assertTrue(player!!.isReallyPlaying && driver.has("第一句"))
        driver.pause(1500)
        assertTrue(driver.has("第二句"))
        // Pausing the activity pauses the player, and resuming it plays again.
        Instrumentation().callActivityOnPause(driver.activity)
        assertEquals(ShadowMediaPlayer.State.PAUSED, player!!.state)
        Instrumentation().callActivityOnResume(driver.activity)
        assertTrue(player!!.isReallyPlaying)
    }

    /** A camera request from https://cam.example that records its answer. */
    private class FakeRequest : PermissionRequest() {
        /**
         * Null until the app answers, then true for grant or false for deny.
         */
        var granted: Boolean? = null
        override fun getOrigin(): Uri = Uri.parse("https://cam.example")
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<out String>?) { granted = true }
        override fun deny() { granted = false }
    }
}
