/*
 * Draws a solid circle in the centre of the draw area. The alpha is read from a State on each draw
 * pass, so the class can serve as a drawBehind lambda.
 */
package com.brimevo.ui.theme

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

internal class PulseGlowDrawBehind(
    private val color: Color,
    private val radius: Dp,
    private val alphaState: State<Float>
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            drawCircle(
                color = color.copy(alpha = alphaState.value),
                radius = radius.toPx(),
                center = center
            )
        }
    }
}
