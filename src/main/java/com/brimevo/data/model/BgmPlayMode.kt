package com.brimevo.data.model

/**
 * How a playlist goes on when a track ends.
 */
enum class BgmPlayMode(val displayName: String) {
    /** The same track again. */
    LOOP("单曲循环"),
    /** The next track, and the first again after the last. */
    SEQUENTIAL("顺序播放"),
    /** A random track of the list. */
    SHUFFLE("随机播放"),
}
