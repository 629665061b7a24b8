/*
 * Draws a circle filled with a sweep gradient at 30% alpha, turned about the centre of the draw
 * area by an angle read from a State on each draw.
 */
package com.brimevo.ui.theme

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.Dp

internal class RotatingGlowDrawBehind(
    private val rotationState: State<Float>,
    private val colors: List<Color>,
    private val radius: Dp
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // rotate takes degrees and pivots on the centre by default. For example, at 90f the
            // gradient's start seam moves from the right edge to the bottom.
            rotate(rotationState.value) {
                drawCircle(
                    brush = Brush.sweepGradient(colors = colors),
                    radius = radius.toPx(),
                    center = center,
                    alpha = 0.3f
                )
            }
        }
    }
}
