/*
 * Draws a fixed-width clickable card that previews a lyric theme. The top band is filled with the
 * theme's background colour and shows two sample lines: the first uses the highlight colour at the
 * theme's font size, the second uses the text colour four points smaller. A caption under the band
 * carries the theme name. Selection is marked twice, by a 2 dp primary-colour border and by a
 * check mark after the name, and the click goes straight to the caller.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brimevo.data.model.LrcTheme

/**
 * A lyric theme as it looks: a sung line in its highlight colour over a plain line, on its
 * background, with its name; the selected theme is framed.
 */
@Composable
internal fun LrcThemePreviewCard(theme: LrcTheme, isSelected: Boolean, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.width(120.dp),
        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().background(Color(theme.backgroundColor)).padding(vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("当前歌词", color = Color(theme.highlightColor), fontSize = theme.fontSize.sp)
            // The second line is four points smaller than the first, so a theme with fontSize 20
            // draws the current line at 20 sp and this line at 16 sp.
            Text("下一句歌词", color = Color(theme.textColor), fontSize = (theme.fontSize - 4).sp)
        }
        Text(
            theme.name + if (isSelected) " ✓" else "",
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(8.dp).align(Alignment.CenterHorizontally)
        )
    }
}
