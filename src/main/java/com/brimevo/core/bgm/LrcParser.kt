package com.brimevo.core.bgm

import com.brimevo.data.model.LrcLine

/**
 * Reads and writes LRC lyrics (`[mm:ss.xx]text` lines) and finds the line playing at a position.
 */
object LrcParser {
    /**
     * Minutes take one to three digits and seconds one or two, with an optional one- to
     * three-digit fraction after a dot or a colon.
     */
    private val TIME_TAG = Regex("""\[(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?]""")

    /** How long the last line shows, as it has no next line to end it. */
    const val LAST_LINE_MILLIS = 5000L

    /**
     * Parses LRC text. A line may carry several time tags (a chorus sung twice); tags that are not
     * times, such as `[ti:...]`, and lines without a time are skipped. Lines come out in time order,
     * each ending where the next begins.
     */
    fun parse(lrc: String): List<LrcLine> {
        // A line with several tags gives one entry per tag, and every entry shares the same text.
        val timed = lrc.lines().flatMap { raw ->
            val tags = TIME_TAG.findAll(raw.trim()).toList()
            // The text is what remains once every tag is removed, so `[00:12.00][01:30.00]Hi`
            // gives "Hi" at 12000 and at 90000.
            val text = raw.trim().replace(TIME_TAG, "").trim()
            // Non-time tags and seconds above 59 make parseTime return null, so those tags are
            // dropped.
            tags.mapNotNull { tag -> parseTime(tag.value.trim('[', ']'))?.let { it to text } }
        }.sortedBy { it.first }
        // The end time of 0 is only a placeholder until withEndTimes replaces it.
        return withEndTimes(timed.map { (time, text) -> LrcLine(time, 0, text) })
    }

    /** Sets each line's end to the next line's start; the last line shows for LAST_LINE_MILLIS. */
    fun withEndTimes(lines: List<LrcLine>): List<LrcLine> = lines.mapIndexed { i, line ->
        line.copy(endTime = lines.getOrNull(i + 1)?.startTime ?: (line.startTime + LAST_LINE_MILLIS))
    }

    /** Writes lines back as LRC text, one `[mm:ss.xx]text` line each. */
    fun format(lines: List<LrcLine>): String = lines.joinToString("\n") { "[${formatTime(it.startTime)}]${it.text}" }

    /** Milliseconds as `mm:ss.xx` (hundredths cut off, minutes not wrapped into hours). */
    fun formatTime(millis: Long): String {
        val ms = millis.coerceAtLeast(0)
        // For example, 83456 ms gives "01:23.45" because the last millisecond digit is cut off.
        return "%02d:%02d.%02d".format(ms / 60000, ms / 1000 % 60, ms % 1000 / 10)
    }

    /**
     * Reads `mm:ss`, `mm:ss.x`, `mm:ss.xx` or `mm:ss.xxx` (a colon also separates the fraction);
     * null when it is not such a time or the seconds pass 59.
     */
    fun parseTime(text: String): Long? {
        val match = Regex("""(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?""").matchEntire(text.trim()) ?: return null
        val (min, sec, frac) = match.destructured
        if (sec.toInt() > 59) return null
        // The fraction is read as milliseconds, so "5" gives 500, "45" gives 450 and "456" gives
        // 456.
        val fraction = if (frac.isEmpty()) 0 else frac.padEnd(3, '0').toInt()
        return min.toLong() * 60000 + sec.toLong() * 1000 + fraction
    }

    /** The index of the line playing at [position]: the last one begun by then; -1 before the first. */
    fun currentLineIndex(lines: List<LrcLine>, position: Long): Int = lines.indexOfLast { it.startTime <= position }
}
