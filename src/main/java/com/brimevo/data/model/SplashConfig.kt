package com.brimevo.data.model

/**
 * Splash screen settings of a created app; the video fields trim a splash video.
 */
data class SplashConfig(
    val enableTime: Int = 3,
    val enableClick: Boolean = true,
    val fullscreenImmersive: Boolean = false,
    val fullscreenVideo: Boolean = false,
    val videoStartMs: Long = 0,
    val videoEndMs: Long = 5000,
    val videoDurationMs: Long = 0,
)
