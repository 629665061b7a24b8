/*
 * Draws the wrapped content, then lays a diagonal linear gradient over it. The gradient shows only
 * where the content drew pixels, and its band slides horizontally as a State progress value
 * changes.
 */
package com.brimevo.ui.theme

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal class ShimmerDrawWithContent(
    private val colors: List<Color>,
    private val translateState: State<Float>
) : Function1<ContentDrawScope, Unit> {
    override fun invoke(drawScope: ContentDrawScope) {
        with(drawScope) {
            // Content must be drawn first because SrcAtop keeps the destination's alpha, so the
            // gradient appears only over the content.
            drawContent()
            drawRect(
                brush = Brush.linearGradient(
                    colors = colors,
                    start = Offset(size.width * translateState.value - size.width, 0f),
                    end = Offset(size.width * translateState.value, size.height)
                ),
                blendMode = BlendMode.SrcAtop
            )
        }
    }
}
