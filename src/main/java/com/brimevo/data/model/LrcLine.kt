package com.brimevo.data.model

/**
 * One timed lyric line: it shows from [startTime] until [endTime] (milliseconds).
 */
data class LrcLine(
    val startTime: Long = 0,
    val endTime: Long = 0,
    val text: String = "",
)
