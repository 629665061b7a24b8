/*
 * Keeps the theme, dark mode and animation choices in a private SharedPreferences file and exposes
 * each as a StateFlow, read once when the manager is built. Each setter writes the preference
 * first and then sets its flow, so collectors see a value only after it has been handed to
 * storage. The animation speed lives in two places, animationSpeed and the speedMultiplier inside
 * animationSettings, and setAnimationSpeed keeps them in step.
 */
package com.brimevo.ui.theme

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 主题管理：主题、深色模式和动画设置，存于 SharedPreferences，读出为状态。
 */
class ThemeManager(context: Context) {
    /** 深色模式 */
    enum class DarkModeSettings(val displayName: String) {
        SYSTEM("跟随系统"),
        LIGHT("浅色模式"),
        DARK("深色模式")
    }

    /** 动画速度；multiplier 乘在动画的速度上 */
    enum class AnimationSpeed(val displayName: String, val multiplier: Float) {
        SLOW("慢速", 0.5f),
        NORMAL("正常", 1f),
        FAST("快速", 2f)
    }

    /**
     * Must stay above the flows: their initializers call readEnum and getBoolean on prefs, and
     * property initializers run top to bottom.
     */
    private val prefs = context.getSharedPreferences("theme_settings", Context.MODE_PRIVATE)

    /**
     * A missing key, or a stored name that matches no AppThemeType constant, falls back to AURORA.
     */
    private val _themeType = MutableStateFlow(readEnum(KEY_THEME, AppThemeType.AURORA))
    val themeType: StateFlow<AppThemeType> = _themeType.asStateFlow()

    private val _darkMode = MutableStateFlow(readEnum(KEY_DARK_MODE, DarkModeSettings.SYSTEM))
    val darkMode: StateFlow<DarkModeSettings> = _darkMode.asStateFlow()

    private val _animationSpeed = MutableStateFlow(readEnum(KEY_SPEED, AnimationSpeed.NORMAL))
    val animationSpeed: StateFlow<AnimationSpeed> = _animationSpeed.asStateFlow()

    /**
     * Built from _animationSpeed, so it must be declared after it; a stored SLOW gives a
     * speedMultiplier of 0.5.
     */
    private val _animationSettings = MutableStateFlow(
        AnimationSettings(
            enabled = prefs.getBoolean(KEY_ANIMATIONS, true),
            particlesEnabled = prefs.getBoolean(KEY_PARTICLES, true),
            hapticsEnabled = prefs.getBoolean(KEY_HAPTICS, true),
            speedMultiplier = _animationSpeed.value.multiplier
        )
    )
    val animationSettings: StateFlow<AnimationSettings> = _animationSettings.asStateFlow()

    suspend fun setThemeType(type: AppThemeType) {
        store { putString(KEY_THEME, type.name) }
        _themeType.value = type
    }

    suspend fun setDarkMode(mode: DarkModeSettings) {
        store { putString(KEY_DARK_MODE, mode.name) }
        _darkMode.value = mode
    }

    suspend fun setEnableAnimations(enabled: Boolean) {
        store { putBoolean(KEY_ANIMATIONS, enabled) }
        _animationSettings.value = _animationSettings.value.copy(enabled = enabled)
    }

    suspend fun setAnimationSpeed(speed: AnimationSpeed) {
        store { putString(KEY_SPEED, speed.name) }
        _animationSpeed.value = speed
        // Both flows change together; for example, FAST gives animationSpeed FAST and a
        // speedMultiplier of 2.
        _animationSettings.value = _animationSettings.value.copy(speedMultiplier = speed.multiplier)
    }

    suspend fun setEnableHaptics(enabled: Boolean) {
        store { putBoolean(KEY_HAPTICS, enabled) }
        _animationSettings.value = _animationSettings.value.copy(hapticsEnabled = enabled)
    }

    suspend fun setEnableParticles(enabled: Boolean) {
        store { putBoolean(KEY_PARTICLES, enabled) }
        _animationSettings.value = _animationSettings.value.copy(particlesEnabled = enabled)
    }

    /** Stores the value: SharedPreferences holds it at once and writes it to disk in the background. */
    private fun store(edit: SharedPreferences.Editor.() -> Unit) {
        prefs.edit().apply(edit).apply()
    }

    /**
     * The stored string must equal a constant's name exactly, as the setters write it with name;
     * any other string gives the default.
     */
    private inline fun <reified T : Enum<T>> readEnum(key: String, default: T): T =
        prefs.getString(key, null)?.let { name -> enumValues<T>().firstOrNull { it.name == name } } ?: default

    /**
     * These are the stored names, so renaming a key or an enum constant sends saved choices back
     * to their defaults.
     */
    private companion object {
        const val KEY_THEME = "theme_type"
        const val KEY_DARK_MODE = "dark_mode"
        const val KEY_ANIMATIONS = "enable_animations"
        const val KEY_SPEED = "animation_speed"
        const val KEY_HAPTICS = "enable_haptics"
        const val KEY_PARTICLES = "enable_particles"
    }
}
