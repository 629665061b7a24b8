/*
 * Shows the example lyrics used as the lyrics field's placeholder, in a faded colour: one lyric
 * per line, with ♪ marking instrumental parts.
 */
package com.brimevo.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun LyricsInputPlaceholder() {
    Text(
        "在这里粘贴或输入歌词...\n\n示例：\n♪ 前奏\n第一句歌词\n第二句歌词\n♪ 间奏\n继续歌词...",
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
    )
}
