/*
 * Covers the three lyric dialogs reached from a track in the music selector: the preview player,
 * the line editor and the aligner that stamps pasted lines. open shows the selector, picks a track
 * and taps one of its actions. The playback clock moves with driver.pause, as the asserted m:ss
 * times show, so the timing checks follow the pauses the test takes. The editor's and aligner's
 * saves are read back from BgmFileManager.
 */
package com.brimevo.ui.components

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.brimevo.core.bgm.BgmFileManager
import com.brimevo.start.AudioDurations
import com.brimevo.start.ScreenDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LrcDialogsTest {
    private val driver = ScreenDriver()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AudioDurations.install()

    /** Opens the selector and [action] of the track [name]. */
    private fun open(name: String, action: String) {
        driver.show { BgmSelectorDialog(null, {}, {}) }
        driver.scroll(name)
        driver.click(name)
        driver.scroll("手动对齐")
        driver.click(action)
    }

    @Test
    fun previewPlaysWithLyricsAndSkipsAndSeeks() {
        open("Morning", "歌词预览")
        // Morning opens on its first line, and its length reads 0:24.
        assertTrue(driver.has("清晨的第一缕光") && driver.has("0:24"))
        driver.click("播放")
        driver.pause(5000)
        driver.click("暂停")
        // Five seconds of play read as 0:05.
        assertTrue(driver.has("0:05"))
        driver.click("前进10秒")
        // Skipping forward 10 s from 0:05 gives 0:15, and skipping back returns to 0:05.
        assertTrue(driver.has("0:15"))
        driver.click("后退10秒")
        assertTrue(driver.has("0:05"))
        // The last node in the merged tree with a SetProgress action is taken as the position
        // slider.
        val slider = driver.nodes(merged = true).last { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        slider.config[SemanticsActions.SetProgress].action!!.invoke(0.5f)
        driver.settle()
        // Half of the 24 s track is 12 s, so the time reads 0:12.
        assertTrue(driver.has("0:12"))
    }

    @Test
    fun editorEditsMovesDeletesAndSavesTheLyrics() {
        open("Morning", "编辑歌词")
        driver.click("风把昨天吹散")
        driver.type("歌词", "风把昨天吹走")
        driver.type("时间", "00:09.50")
        driver.click("上移")
        driver.scroll("走向远方")
        driver.click("走向远方")
        // The deleted line "走向远方" must be missing from the saved list.
        driver.click("删除")
        driver.click("我们一起出发")
        driver.click("跳到此句")
        driver.click("播放")
        driver.pause(1000)
        driver.click("暂停")
        // The line's start becomes the player position after jumping to its old time and playing
        // for about a second. The check therefore allows 17000–19000 ms rather than one exact
        // value.
        driver.click("设为当前")
        driver.click("保存")
        assertTrue(driver.has("✓ 歌词已保存"))
        val lyrics = BgmFileManager.getAllBgm(app).first { it.name == "Morning" }.lyrics
        assertEquals(listOf("清晨的第一缕光", "风把昨天吹走", "洒在安静的窗台", "新的一天慢慢展开", "我们一起出发"), lyrics.map { it.text })
        assertEquals(listOf(0L, 4000L, 9500L, 12000L), lyrics.take(4).map { it.startTime })
        assertTrue(lyrics[4].startTime in 17000L..19000L)
    }

    @Test
    fun alignerStampsPastedLinesWhilePlayingAndStepsBack() {
        open("Rain", "手动对齐")
        // The empty line between the two pasted lines is dropped, which leaves two lyrics.
        driver.type("在这里粘贴", "第一句\n\n第二句")
        driver.click("下一步：时间对齐")
        driver.click("播放")
        driver.pause(1000)
        driver.click("标记")
        driver.pause(3500)
        driver.click("标记")
        // Going back 3 s undoes the second mark, so the counter returns to (1/2).
        driver.click("后退3秒")
        assertTrue(driver.has("第二步：播放音乐，在每句开始时点「标记」（1/2）"))
        driver.pause(1000)
        driver.click("标记")
        driver.click("完成")
        assertTrue(driver.has("✓ 歌词已更新"))
        val lyrics = BgmFileManager.getAllBgm(app).first { it.name == "Rain" }.lyrics
        assertEquals(listOf("第一句", "第二句"), lyrics.map { it.text })
        // The second line, stamped again later, starts after the first.
        assertTrue(lyrics[1].startTime > lyrics[0].startTime)
    }
}
