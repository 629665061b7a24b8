package com.brimevo.ui.theme

/**
 * 动画设置
 */
data class AnimationSettings(
    val enabled: Boolean = true,
    val particlesEnabled: Boolean = true,
    val hapticsEnabled: Boolean = true,
    val speedMultiplier: Float = 1f
)
