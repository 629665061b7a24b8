package com.brimevo.ui.theme

/**
 * 星星
 */
data class Star(
    val x: Float,
    val y: Float,
    val size: Float,
    val twinkleOffset: Float
)
