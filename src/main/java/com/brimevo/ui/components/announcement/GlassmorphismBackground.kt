/*
 * Paints a top highlight for the glassmorphism template: a white wash fading to transparent over
 * the top 30% of the draw area, as a stateless singleton.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * 毛玻璃模板的顶部高光背景
 */
object GlassmorphismBackground : (DrawScope) -> Unit {
    /**
     * Implementing (DrawScope) -> Unit lets the object be passed wherever a draw lambda is
     * expected.
     */
    override fun invoke(drawScope: DrawScope) {
            // No size is given, so the rect covers the whole area; beyond endY the gradient clamps
            // to transparent, e.g. a height of 200px fades out by y = 60.
            drawScope.drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.3f),
                        Color.Transparent
                    ),
                    startY = 0f,
                    endY = drawScope.size.height * 0.3f
                )
            )
    }
}
