package com.brimevo.data.model

/**
 * Background music settings of a created app: the playlist, how it is played, and how its lyrics
 * show.
 */
data class BgmConfig(
    val playlist: List<BgmItem> = emptyList(),
    val playMode: BgmPlayMode = BgmPlayMode.LOOP,
    val volume: Float = 0.5f,
    val autoPlay: Boolean = true,
    val showLyrics: Boolean = true,
    val lrcTheme: LrcTheme = LrcTheme.PRESETS.first(),
)
