/*
 * Drives the background-music selector through a ScreenDriver under Robolectric, as a user would:
 * choosing tracks and settings for a BgmCard, uploading a local file with a cover, and searching
 * online music served by a local MusicServer. Each test reads its results back from one of two
 * places: the config the card hands to its host, or the tracks stored by BgmFileManager. setUp
 * installs AudioDurations before every test. Steps that wait on network answers poll with waitFor,
 * because those answers reach the screen from other threads.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.mutableStateOf
import com.brimevo.core.bgm.BgmFileManager
import com.brimevo.core.bgm.OnlineMusicApi
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.BgmPlayMode
import com.brimevo.start.AudioDurations
import com.brimevo.start.ScreenDriver
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import servers.MusicServer

@RunWith(RobolectricTestRunner::class)
class BgmSelectorTest {
    private val driver = ScreenDriver()
    /**
     * A getter rather than a stored value, so each read returns the application of the test
     * currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AudioDurations.install()

    /** Network answers come on other threads: waits for what they bring to show. */
    private fun waitFor(shows: () -> Boolean) {
        // Checks up to 50 times with 100 ms pauses in between, about five seconds in all, and
        // returns at the first check that passes.
        repeat(50) { if (shows()) return else driver.pause(100) }
        // Lists every text on the screen so a timeout shows what appeared instead.
        throw AssertionError("it did not show; the screen has: ${driver.texts()}")
    }

    /**
     * Null config and no-op callbacks: tests that use this see their effects only through
     * BgmFileManager.
     */
    private fun openSelector() = driver.show { BgmSelectorDialog(null, {}, {}) }

    @Test
    fun choosesMusicAndSettingsWhileCloseKeepsTheOldConfig() {
        // Kept in Compose state so that BgmCard recomposes with the new config once its callback
        // sets it.
        val config = mutableStateOf<BgmConfig?>(null)
        driver.show { BgmCard(true, config.value, {}, { config.value = it }) }
        driver.click("选择音乐")
        driver.scroll("Rain")
        driver.click("Rain")
        driver.scroll("手动对齐")
        driver.click("加入列表")
        // Closing must drop the track just added, so the config stays null and the card still
        // reads "未选择音乐".
        driver.click("关闭")
        assertNull(config.value)
        assertTrue(driver.has("未选择音乐"))

        driver.click("选择音乐")
        driver.click("随机播放")
        driver.click("自动播放")
        // The "清新" theme is the one later checked by its id, "fresh".
        driver.click("清新")
        driver.scroll("Morning")
        driver.click("Morning")
        driver.scroll("手动对齐")
        driver.click("预览")
        // Preview switches its button to "停止", and stopping switches it back.
        assertTrue(driver.has("停止"))
        driver.click("停止")
        assertTrue(driver.has("预览"))
        driver.click("加入列表")
        driver.scroll("Rain")
        driver.click("Rain")
        driver.scroll("手动对齐")
        driver.click("加入列表")
        driver.click("确定")
        val chosen = config.value!!
        // Playlist order follows the order of adding, so Morning, added first, comes before Rain.
        assertEquals(listOf("Morning", "Rain"), chosen.playlist.map { it.name })
        assertEquals(6, chosen.playlist[0].lyrics.size)
        assertEquals(BgmPlayMode.SHUFFLE, chosen.playMode)
        assertFalse(chosen.autoPlay)
        assertTrue(chosen.showLyrics)
        assertEquals("fresh", chosen.lrcTheme.id)
        // The summary joins names with "、" and then gives the count, the mode and a volume of 50%,
        // which was never changed here.
        assertTrue(driver.has("Morning、Rain（2首 · 随机播放 · 音量50%）"))
    }

    @Test
    fun uploadsAudioWithCoverAndBlankNameBecomesUnnamed() {
        val audio = File(app.cacheDir, "song.wav").apply { writeBytes(MusicServer.tune("song", 5)) }
        // An 8×8 PNG written with ImageIO serves as the cover file.
        val cover = File(app.cacheDir, "cover.png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        openSelector()
        driver.scroll("上传音乐")
        driver.click("上传音乐")
        driver.click("选择音乐")
        driver.pick(audio.path)
        // Clearing the music must remove the "已选择" marker before the file is picked again.
        driver.click("清除音乐")
        assertFalse(driver.has("已选择"))
        driver.click("选择音乐")
        driver.pick(audio.path)
        driver.click("选择封面(可选)")
        driver.pick(cover.path)
        // The cover is cleared and then picked a second time, so a second pick after a clear is
        // tested.
        driver.click("清除封面")
        driver.click("选择封面(可选)")
        driver.pick(cover.path)
        // The name field is left blank, and the track must be stored as "未命名".
        driver.click("上传")
        driver.scroll("未命名")
        val saved = BgmFileManager.getAllBgm(app).single { it.name == "未命名" }
        // The stored file holds exactly the bytes of the picked file.
        assertTrue(File(saved.filePath).readBytes().contentEquals(audio.readBytes()))
        assertTrue(File(saved.coverPath!!).exists())
    }

    @Test
    fun searchesKeepsHistoryAddsAResultAndShowsServerErrors() {
        // use closes the server when the block ends, including when an assertion fails. The API's
        // baseUrl points at this server for this test only.
        MusicServer().use { server ->
            OnlineMusicApi.baseUrl = server.url
            openSelector()
            driver.scroll("在线音乐")
            driver.click("在线音乐")
            driver.type("搜索歌曲或歌手", "没有这首")
            driver.click("搜索")
            // The empty-result message quotes the query inside “”.
            waitFor { driver.has("未找到与“没有这首”相关的歌曲") }
            driver.click("随机")
            // After "随机", no text starting with "未找到" may remain.
            waitFor { driver.texts().none { it.startsWith("未找到") } }
            driver.type("搜索歌曲或歌手", "陈默")
            driver.click("搜索")
            waitFor { driver.has("海风") && driver.has("阿杰 / 陈默 · 有歌词") }
            // History lists the newest query first. Only the searches made so far appear.
            assertEquals(listOf("陈默", "没有这首"), OnlineMusicApi.searchHistory)
            driver.type("搜索歌曲或歌手", "夜空")
            driver.click("搜索")
            // The old result "海风" disappearing is the sign that the results for "夜空" have arrived.
            waitFor { !driver.has("海风") }
            driver.click("添加")
            // The stored tracks are read only after "随机" has left the screen.
            waitFor { !driver.has("随机") }
            driver.scroll("夜空 - 阿杰/陈默")
            // A downloaded track is stored as "title - artists", with the artists joined by "/".
            val added = BgmFileManager.getAllBgm(app).single { it.name == "夜空 - 阿杰/陈默" }
            assertEquals(listOf("夜空", "星星一颗一颗亮", "你在远方看月亮"), added.lyrics.map { it.text })
            // The stored file is 30 000 ms long, as AudioDurations reports it.
            assertEquals(30_000, AudioDurations.durationOf(File(added.filePath)))
        }
    }
}
