/*
 * Turns the ThemeManager's settings into a Material colour scheme and two composition locals that
 * wrap each screen. BrimeVoTheme collects theme type, dark mode and animation settings as state,
 * so a change in any of them recomposes the content. appColorScheme derives every colour role from
 * the three key colours in AppThemeType.colors, blending each toward white, black or a background
 * base. The blend fractions differ between the light and dark branches.
 */
package com.brimevo.ui.theme

import android.content.res.Configuration
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext

/** The animation settings in force, for the theme effects. */
val LocalAnimationSettings = compositionLocalOf { AnimationSettings() }

/** Whether the app is drawn dark (the dark mode setting, or the system's when it follows the system). */
val LocalDarkTheme = compositionLocalOf { false }

/**
 * 应用主题：把所选的 AppThemeType 和深色模式变成 MaterialTheme 的颜色，包住每个界面。
 */
@Composable
fun BrimeVoTheme(themeManager: ThemeManager, content: @Composable () -> Unit) {
    // collectAsState without an initial value reads each StateFlow's current value, so the first
    // frame already uses the stored settings.
    val themeType by themeManager.themeType.collectAsState()
    val darkMode by themeManager.darkMode.collectAsState()
    val animationSettings by themeManager.animationSettings.collectAsState()
    // UI_MODE_NIGHT_MASK keeps only the night bits of uiMode, so no other uiMode flag affects the
    // test.
    val systemDark = (LocalContext.current.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
    // SYSTEM follows the device; LIGHT and DARK override it either way.
    val dark = when (darkMode) {
        ThemeManager.DarkModeSettings.SYSTEM -> systemDark
        ThemeManager.DarkModeSettings.LIGHT -> false
        ThemeManager.DarkModeSettings.DARK -> true
    }
    // LocalDarkTheme carries the resolved value rather than the setting, so readers need not
    // repeat the SYSTEM check.
    CompositionLocalProvider(LocalAnimationSettings provides animationSettings, LocalDarkTheme provides dark) {
        MaterialTheme(colorScheme = appColorScheme(themeType, dark), content = content)
    }
}

/** The theme's three key colours: primary, secondary and tertiary (also the effects' colours). */
fun AppThemeType.colors(): List<Color> = when (this) {
    // The order matters: appColorScheme destructures the list as primary, secondary and tertiary,
    // and ThemeAmbience uses index 1 for petals and index 2 for stars and particles.
    AppThemeType.AURORA -> listOf(Color(0xFF00897B), Color(0xFF5E35B1), Color(0xFF00ACC1))
    AppThemeType.CYBERPUNK -> listOf(Color(0xFFD81B60), Color(0xFF00838F), Color(0xFFF9A825))
    AppThemeType.SAKURA -> listOf(Color(0xFFC2185B), Color(0xFFEC407A), Color(0xFF8D6E63))
    AppThemeType.OCEAN -> listOf(Color(0xFF0277BD), Color(0xFF00838F), Color(0xFF26A69A))
    AppThemeType.FOREST -> listOf(Color(0xFF2E7D32), Color(0xFF827717), Color(0xFF6D4C41))
    AppThemeType.GALAXY -> listOf(Color(0xFF3949AB), Color(0xFF8E24AA), Color(0xFFFFB300))
    AppThemeType.VOLCANO -> listOf(Color(0xFFD84315), Color(0xFFB71C1C), Color(0xFFFF8F00))
    AppThemeType.FROST -> listOf(Color(0xFF0288D1), Color(0xFF039BE5), Color(0xFF78909C))
    AppThemeType.SUNSET -> listOf(Color(0xFF7B1FA2), Color(0xFFEF6C00), Color(0xFFE64A19))
    AppThemeType.MINIMAL -> listOf(Color(0xFF424242), Color(0xFF616161), Color(0xFF9E9E9E))
    AppThemeType.NEON_TOKYO -> listOf(Color(0xFFAA00FF), Color(0xFF00B8D4), Color(0xFFF50057))
    AppThemeType.LAVENDER -> listOf(Color(0xFF7E57C2), Color(0xFF9575CD), Color(0xFFAB47BC))
}

/** The MaterialTheme colours of a theme, light or dark. */
fun appColorScheme(type: AppThemeType, dark: Boolean): ColorScheme {
    // Destructuring needs at least three colours, and each branch of colors gives exactly three.
    val (p, s, t) = type.colors()
    return if (dark) {
        // The dark background is #121212 moved 8% toward primary. The surface containers blend a
        // further 8% to 15% of primary into that base, so the higher containers carry slightly
        // more tint.
        val base = lerp(Color(0xFF121212), p, 0.08f)
        // The dark key roles move 40% toward white and carry black text. The containers darken
        // toward black, 45% for primary and 50% for secondary. Their text moves 85% toward white.
        darkColorScheme(
            primary = lerp(p, Color.White, 0.4f), onPrimary = Color.Black,
            primaryContainer = lerp(p, Color.Black, 0.45f), onPrimaryContainer = lerp(p, Color.White, 0.85f),
            secondary = lerp(s, Color.White, 0.4f), onSecondary = Color.Black,
            secondaryContainer = lerp(s, Color.Black, 0.5f), onSecondaryContainer = lerp(s, Color.White, 0.85f),
            tertiary = lerp(t, Color.White, 0.4f), onTertiary = Color.Black,
            background = base, surface = base,
            surfaceVariant = lerp(base, p, 0.15f), surfaceContainerHighest = lerp(base, p, 0.14f),
            surfaceContainerHigh = lerp(base, p, 0.11f), surfaceContainer = lerp(base, p, 0.08f),
        )
    } else {
        // The light background is white with 4% of primary. The key colours are used as given,
        // with white text on them.
        val base = lerp(Color.White, p, 0.04f)
        // Containers sit 80% of the way to white, and their text 55% toward black. The surface
        // containers blend from pure white rather than from base.
        lightColorScheme(
            primary = p, onPrimary = Color.White,
            primaryContainer = lerp(p, Color.White, 0.8f), onPrimaryContainer = lerp(p, Color.Black, 0.55f),
            secondary = s, onSecondary = Color.White,
            secondaryContainer = lerp(s, Color.White, 0.8f), onSecondaryContainer = lerp(s, Color.Black, 0.55f),
            tertiary = t, onTertiary = Color.White,
            background = base, surface = base,
            surfaceVariant = lerp(Color.White, p, 0.12f), surfaceContainerHighest = lerp(Color.White, p, 0.12f),
            surfaceContainerHigh = lerp(Color.White, p, 0.09f), surfaceContainer = lerp(Color.White, p, 0.07f),
        )
    }
}
