package com.brimevo.data.model

/**
 * How a created app draws its lyrics: colours as ARGB numbers, the font size in sp.
 */
data class LrcTheme(
    val id: String = "classic",
    val name: String = "经典",
    val textColor: Long = 0xCCFFFFFF,
    val highlightColor: Long = 0xFFFFD54F,
    val backgroundColor: Long = 0x80000000,
    val fontSize: Float = 16f,
) {
    companion object {
        /** The themes the selector offers; the first is the default. */
        val PRESETS = listOf(
            LrcTheme(),
            LrcTheme("fresh", "清新", 0xFF2E7D32, 0xFF00C853, 0xE6F1F8E9, 16f),
            LrcTheme("neon", "霓虹", 0xCC80D8FF, 0xFFFF4081, 0xE60A0A1A, 18f),
            LrcTheme("minimal", "简约", 0xFF616161, 0xFF212121, 0xE6FFFFFF, 14f),
        )
    }
}
