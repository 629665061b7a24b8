/*
 * Checks LrcParser's parsing, time formatting and current-line lookup, plus the moveLine helper
 * used by the lyric editor.
 */
package com.brimevo.core.bgm

import com.brimevo.data.model.LrcLine
import com.brimevo.ui.components.EditableLrcLine
import com.brimevo.ui.components.moveLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LrcRulesTest {
    @Test
    fun parsesRepeatedTagsInTimeOrderSkippingMetadataAndUntimedLines() {
        val lines = LrcParser.parse("[ti:歌名]\n[00:75.00]不是时间\n[00:10.50][01:02.5]副歌\n没有时间\n[00:03.123]第一句\n")
        // The ti metadata tag, the untimed line and the tag with 75 seconds are skipped. A line
        // with two tags yields two entries, and entries are sorted by time. Each entry ends where
        // the next starts; the last one ends at 67500 here, 5 s after its start.
        assertEquals(listOf(LrcLine(3123, 10500, "第一句"), LrcLine(10500, 62500, "副歌"), LrcLine(62500, 67500, "副歌")), lines)
    }

    @Test
    fun formatsAndParsesTimes() {
        // 125439 ms formats as 02:05.43, keeping only hundredths, so parsing that string back
        // gives 125430.
        assertEquals("02:05.43", LrcParser.formatTime(125_439))
        assertEquals("[00:03.12]第一句\n[01:02.50]副歌", LrcParser.format(listOf(LrcLine(3123, 0, "第一句"), LrcLine(62500, 0, "副歌"))))
        assertEquals(125_430L, LrcParser.parseTime("02:05.43"))
        // Single-digit minutes and a third field of three digits read as milliseconds are
        // accepted. Sixty seconds or text that is not a time gives null.
        assertEquals(5_000L, LrcParser.parseTime("0:05"))
        assertEquals(5_007L, LrcParser.parseTime("00:05:007"))
        assertNull(LrcParser.parseTime("00:60.00"))
        assertNull(LrcParser.parseTime("5 秒"))
    }

    @Test
    fun movingALineSwapsTextsAndKeepsTimesInOrder() {
        val lines = listOf(EditableLrcLine(0, "一"), EditableLrcLine(4000, "二"), EditableLrcLine(8000, "三"))
        // Moving index 2 to index 1 swaps the two texts while each time stays in its slot, so
        // times remain ascending.
        assertEquals(listOf(EditableLrcLine(0, "一"), EditableLrcLine(4000, "三"), EditableLrcLine(8000, "二")), moveLine(lines, 2, 1))
    }

    @Test
    fun currentLineIsTheLastOneBegun() {
        val lines = LrcParser.parse("[00:02.00]一\n[00:05.00]二")
        // Before the first line's start the index is -1. A line counts from its exact start time
        // and stays current until the next one begins.
        assertEquals(-1, LrcParser.currentLineIndex(lines, 1999))
        assertEquals(0, LrcParser.currentLineIndex(lines, 2000))
        assertEquals(0, LrcParser.currentLineIndex(lines, 4999))
        assertEquals(1, LrcParser.currentLineIndex(lines, 60_000))
    }
}
