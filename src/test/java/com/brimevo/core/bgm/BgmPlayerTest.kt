/*
 * Drives BgmPlayer on Robolectric's main looper, advancing virtual time with idleFor instead of
 * real sleeping. Each track is a WAV of the given length, written by MusicServer.tune into the
 * app's files directory, with lyrics parsed from LRC text. AudioDurations.install runs before the
 * player is built. nextIndex is tested on its own with seeded Random instances.
 */
package com.brimevo.core.bgm

import android.os.Looper
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.BgmItem
import com.brimevo.data.model.BgmPlayMode
import com.brimevo.start.AudioDurations
import java.io.File
import java.time.Duration
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import servers.MusicServer

@RunWith(RobolectricTestRunner::class)
class BgmPlayerTest {
    private fun track(name: String, seconds: Int, lrc: String = "") = BgmItem(
        name = name,
        filePath = File(RuntimeEnvironment.getApplication().filesDir, "$name.wav").apply { writeBytes(MusicServer.tune(name, seconds)) }.path,
        lyrics = LrcParser.parse(lrc)
    )

    /**
     * Runs queued main-looper tasks while moving the virtual clock forward by the given amount.
     */
    private fun runFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun playsThePlaylistInOrderFollowingTheLyrics() {
        AudioDurations.install()
        // Timeline for this test: at 1.5 s line "一" (from 1 s) is showing, and at 3.5 s line "二"
        // (from 3 s). At 4.5 s the 4 s track a has ended and b plays with no lyrics, so there is
        // no line. At 8 s the 3 s track b has ended and sequential play wraps back to a.
        val player = BgmPlayer(BgmConfig(listOf(track("a", 4, "[00:01.00]一\n[00:03.00]二"), track("b", 3)), BgmPlayMode.SEQUENTIAL))
        player.play()
        runFor(1500)
        assertEquals("一", player.currentLine.value?.text)
        runFor(2000)
        assertEquals("二", player.currentLine.value?.text)
        runFor(1000)
        assertEquals("b", player.currentItem.value?.name)
        assertNull(player.currentLine.value)
        runFor(3500)
        assertEquals("a", player.currentItem.value?.name)
        player.release()
    }

    @Test
    fun nextTrackFollowsThePlayMode() {
        // LOOP stays on the current index, and SEQUENTIAL goes from the last index back to 0. Over
        // 20 seeds, SHUFFLE never returns the current index when others exist, and with a single
        // track it returns 0.
        assertEquals(2, BgmPlayer.nextIndex(BgmPlayMode.LOOP, 2, 3, Random(1)))
        assertEquals(0, BgmPlayer.nextIndex(BgmPlayMode.SEQUENTIAL, 2, 3, Random(1)))
        repeat(20) { assertEquals(true, BgmPlayer.nextIndex(BgmPlayMode.SHUFFLE, 1, 3, Random(it)) in listOf(0, 2)) }
        assertEquals(0, BgmPlayer.nextIndex(BgmPlayMode.SHUFFLE, 0, 1, Random(1)))
    }
}
