package com.brimevo.core.bgm

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.BgmItem
import com.brimevo.data.model.BgmPlayMode
import com.brimevo.data.model.LrcLine
import kotlin.random.Random

/**
 * Plays a created app's music: the playlist of [config] at its volume, going on as its play mode
 * says when a track ends, and follows the lyric line of the playing track (when lyrics are shown).
 * Call on the main thread; [play] when `config.autoPlay` is set, [release] when the app closes.
 */
class BgmPlayer(private val config: BgmConfig, private val random: Random = Random.Default) {
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    /**
     * SHUFFLE starts at a random track. Other modes start at 0.
     */
    private var index = if (config.playMode == BgmPlayMode.SHUFFLE && config.playlist.isNotEmpty()) random.nextInt(config.playlist.size) else 0
    private val item = mutableStateOf(config.playlist.getOrNull(index))
    private val line = mutableStateOf<LrcLine?>(null)
    private val playing = mutableStateOf(false)
    private val tick = object : Runnable {
        override fun run() {
            updateLine()
            // Polls every 200 ms and stops rescheduling itself once playing is false.
            if (playing.value) handler.postDelayed(this, 200)
        }
    }

    /** The track playing or paused now; null with an empty playlist. */
    val currentItem: State<BgmItem?> get() = item

    /** The lyric line at the playing position; null before the first line or when lyrics are hidden. */
    val currentLine: State<LrcLine?> get() = line

    val isPlaying: State<Boolean> get() = playing

    /** Starts the current track, or goes on with it after [pause]. */
    fun play() {
        val current = item.value ?: return
        // A paused player is resumed as is. If the track can't be opened, nothing starts and the
        // state stays unchanged.
        val mp = player ?: open(current) ?: return
        mp.start()
        playing.value = true
        // Removing before posting keeps repeated play() calls from running two ticks.
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun pause() {
        // pause() is called only on a player that is playing.
        player?.takeIf { playing.value }?.pause()
        playing.value = false
        handler.removeCallbacks(tick)
    }

    /** Goes to the track the play mode says comes next and plays it. */
    fun next() {
        if (config.playlist.isEmpty()) return
        index = nextIndex(config.playMode, index, config.playlist.size, random)
        // The old player is released first so that play() opens the new track instead of resuming
        // the old one.
        closePlayer()
        item.value = config.playlist[index]
        play()
    }

    fun release() {
        pause()
        closePlayer()
    }

    private fun open(track: BgmItem): MediaPlayer? = try {
        MediaPlayer().apply {
            setDataSource(track.filePath)
            setVolume(config.volume, config.volume)
            // With looping on, MediaPlayer fires no completion, so LOOP repeats the track without
            // calling next().
            isLooping = config.playMode == BgmPlayMode.LOOP
            setOnCompletionListener { next() }
            // prepare() is synchronous and blocks until the file is ready.
            prepare()
        }.also { player = it }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun closePlayer() {
        player?.release()
        player = null
        line.value = null
    }

    private fun updateLine() {
        val lyrics = item.value?.lyrics.orEmpty()
        val position = player?.currentPosition?.toLong() ?: return
        // While lyrics are hidden, every tick sets null.
        line.value = if (config.showLyrics) lyrics.getOrNull(LrcParser.currentLineIndex(lyrics, position)) else null
    }

    companion object {
        /** The index after [current] in a list of [size]: the same for LOOP, the next (wrapping) for SEQUENTIAL, another at random for SHUFFLE. */
        fun nextIndex(mode: BgmPlayMode, current: Int, size: Int, random: Random): Int = when (mode) {
            BgmPlayMode.LOOP -> current
            // E.g. size 3: index 2 goes to 0.
            BgmPlayMode.SEQUENTIAL -> (current + 1) % size
            // The random offset 1..size-1 never lands on current. E.g. size 4, current 1 gives 2,
            // 3 or 0. A single track repeats.
            BgmPlayMode.SHUFFLE -> if (size < 2) current else (current + 1 + random.nextInt(size - 1)) % size
        }
    }
}
