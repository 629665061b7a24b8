package com.brimevo.ui.theme

/**
 * 粒子数据
 */
data class Particle(
    var x: Float,
    var y: Float,
    var velocityX: Float,
    var velocityY: Float,
    var radius: Float,
    var alpha: Float,
    var life: Float,
    var maxLife: Float
)
