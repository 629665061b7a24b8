/*
 * Tests of theme settings through the screen and through ThemeManager. The screen tests pick
 * settings, go back home, save a screenshot with driver.save and compare the home background pixel
 * with appColorScheme. They restart the activity to check that choices persist. The last test
 * writes every setting with one ThemeManager and reads them with a fresh one.
 */
package com.brimevo.ui

import android.os.Vibrator
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.state.ToggleableState
import com.brimevo.start.ScreenDriver
import com.brimevo.ui.theme.AnimationSettings
import com.brimevo.ui.theme.AppThemeType
import com.brimevo.ui.theme.ThemeManager
import com.brimevo.ui.theme.appColorScheme
import java.io.File
import kotlinx.coroutines.runBlocking
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemeSettingsTest {
    private val driver = ScreenDriver()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun start() = driver.launch(MainActivity::class.java)

    /**
     * Finishing and relaunching drops the activity, so whatever is shown next must come from
     * stored settings.
     */
    private fun restart() {
        driver.activity.finish()
        start()
    }

    private fun openThemeSettings(tab: String? = null) {
        driver.click("More")
        driver.click("Theme Settings")
        // Clicks the given label after opening, when a test passes one.
        tab?.let(driver::click)
    }

    /**
     * Saves the current screen to a temp PNG and returns its bytes, so two frames can be compared
     * byte for byte.
     */
    private fun frame() = File.createTempFile("frame", ".png").also(driver::save).readBytes()

    /** The colour of the home screen's empty background, bottom left. */
    private fun homeBackground() = Image.makeFromEncoded(frame()).let { Bitmap.makeFromImage(it).getColor(4, it.height - 4) }

    /**
     * The expected background as an ARGB int, comparable with the pixel read from a frame.
     */
    private fun background(type: AppThemeType, dark: Boolean) = appColorScheme(type, dark).background.toArgb()

    /**
     * Two frames 300 ms apart are identical only when nothing on screen is animating.
     */
    private fun effectsStandStill(): Boolean {
        val before = frame()
        driver.pause(300)
        return before.contentEquals(frame())
    }

    /**
     * Merged nodes put a row's text and its toggle state on one node. first() throws if no node
     * has this text.
     */
    private fun row(label: String): SemanticsNode = driver.nodes(merged = true)
        .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }

    @Test
    fun previewedThemeIsAppliedToTheHomeScreenAndKeptAfterARestart() {
        start()
        openThemeSettings()
        driver.click("赛博霓虹")
        // Tapping a theme to preview it triggers a 20 ms vibration.
        assertEquals(20L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        assertTrue(driver.has("应用主题"))
        driver.click("应用主题")
        // The apply button appears only while a preview is pending and is gone once the theme is
        // applied.
        assertFalse(driver.has("应用主题"))
        driver.back()
        assertEquals(background(AppThemeType.CYBERPUNK, false), homeBackground())
        restart()
        // The applied theme is still shown after a restart.
        assertEquals(background(AppThemeType.CYBERPUNK, false), homeBackground())
    }

    @Test
    fun darkModeIsSavedAndFollowsTheSystemWhenAsked() {
        start()
        openThemeSettings("7ca41ad6")
        driver.click("深色模式")
        driver.back()
        assertEquals(background(AppThemeType.AURORA, true), homeBackground())
        restart()
        assertEquals(background(AppThemeType.AURORA, true), homeBackground())
        openThemeSettings("7ca41ad6")
        driver.click("跟随系统")
        driver.back()
        // Following the system with the default (day) configuration gives the light background.
        assertEquals(background(AppThemeType.AURORA, false), homeBackground())
        // Switches the emulated system to night mode, so the restarted activity follows it to the
        // dark background.
        RuntimeEnvironment.setQualifiers("+night")
        restart()
        assertEquals(background(AppThemeType.AURORA, true), homeBackground())
    }

    @Test
    fun animationSettingsAreKeptAfterARestartAndEffectsStandStillWhenOff() {
        start()
        openThemeSettings()
        driver.click("赛博霓虹")
        // Previewing this theme draws moving effects while animations are on.
        assertFalse(effectsStandStill())
        driver.click("取消")
        driver.click("8c878d73")
        // Turns animations, haptics and particles off and picks the fast speed.
        listOf("启用动画", "快速", "触感反馈", "粒子效果").forEach(driver::click)
        restart()
        openThemeSettings("8c878d73")
        listOf("启用动画", "触感反馈", "粒子效果").forEach {
            // After the restart, all three switches read Off.
            assertEquals(ToggleableState.Off, row(it).config.getOrNull(SemanticsProperties.ToggleableState))
        }
        assertEquals(true, row("快速").config.getOrNull(SemanticsProperties.Selected))
        driver.click("粒子效果")
        driver.click("85c2924c")
        driver.click("赛博霓虹")
        // Particles are back on but animations stay off, so the preview draws no motion.
        assertTrue(effectsStandStill())
    }

    @Test
    fun themeManagerStoresEverySettingAndReadsItBack() = runBlocking {
        ThemeManager(app).apply {
            setThemeType(AppThemeType.GALAXY)
            setDarkMode(ThemeManager.DarkModeSettings.LIGHT)
            setEnableAnimations(false)
            setAnimationSpeed(ThemeManager.AnimationSpeed.SLOW)
            setEnableHaptics(false)
            setEnableParticles(false)
        }
        // A new instance sees every value, so the settings come from storage and not from memory.
        val read = ThemeManager(app)
        assertEquals(AppThemeType.GALAXY, read.themeType.value)
        assertEquals(ThemeManager.DarkModeSettings.LIGHT, read.darkMode.value)
        assertEquals(ThemeManager.AnimationSpeed.SLOW, read.animationSpeed.value)
        // SLOW speed gives a speedMultiplier of 0.5, and the three switches appear as enabled,
        // particlesEnabled and hapticsEnabled.
        assertEquals(AnimationSettings(enabled = false, particlesEnabled = false, hapticsEnabled = false, speedMultiplier = 0.5f), read.animationSettings.value)
    }
}
