package com.brimevo.data.model

/**
 * Splash screen settings of a created app: an image shown for [enableTime] seconds or a video
 * played from [videoStartMs] to [videoEndMs].
 */
data class SplashConfig(
    val type: SplashType = SplashType.IMAGE,
    val mediaPath: String? = null,
    val enableTime: Int = 3,
    val enableClick: Boolean = true,
    val orientation: SplashOrientation = SplashOrientation.PORTRAIT,
    val fullscreenImmersive: Boolean = false,
    val fullscreenVideo: Boolean = false,
    val videoStartMs: Long = 0,
    val videoEndMs: Long = 5000,
    val videoDurationMs: Long = 0,
)

/** What the splash shows. */
enum class SplashType { IMAGE, VIDEO }

/** The screen orientation while the splash shows. */
enum class SplashOrientation { PORTRAIT, LANDSCAPE }
