package com.brimevo.data.model

import java.util.UUID

/**
 * One track: a preset or one the user uploaded or added online, its audio file in app storage, an
 * optional cover, tags and timed lyrics.
 */
data class BgmItem(
    val id: String = UUID.randomUUID().toString(),
    val name: String = "",
    val filePath: String = "",
    val coverPath: String? = null,
    val isPreset: Boolean = false,
    val tags: List<String> = emptyList(),
    val lyrics: List<LrcLine> = emptyList(),
)
