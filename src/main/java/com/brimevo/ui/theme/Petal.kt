package com.brimevo.ui.theme

/**
 * 花瓣
 */
data class Petal(
    var x: Float,
    var y: Float,
    var rotation: Float,
    var rotationSpeed: Float,
    var fallSpeed: Float,
    var swayOffset: Float,
    var swaySpeed: Float,
    var size: Float
)
