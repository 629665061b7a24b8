package com.brimevo.ui.theme

import android.content.Context
import android.os.Vibrator
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material.icons.filled.FilterVintage
import androidx.compose.material.icons.filled.Forest
import androidx.compose.material.icons.filled.Minimize
import androidx.compose.material.icons.filled.Nightlife
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material.icons.filled.Waves
import androidx.compose.material.icons.filled.WbTwilight
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.unit.Dp
import kotlin.math.sin
import kotlin.random.Random

/**
 * A value running from [from] to [to] over [millis] (scaled by the speed), repeating; with
 * animations off it stays at [still].
 */
@Composable
private fun themeAnimation(from: Float, to: Float, still: Float, millis: Int, repeat: RepeatMode): State<Float> {
    // settings is read during composition, so changing it rebuilds the animation with the new
    // values.
    val settings = LocalAnimationSettings.current
    // With animations off, a remembered constant state stands in for the transition, so callers
    // read a State either way.
    if (!settings.enabled) return remember { mutableFloatStateOf(still) }
    // The duration is divided by the speed multiplier: at speed 2, 1200 ms becomes 600 ms, and at
    // 0.5 it becomes 2400 ms.
    return rememberInfiniteTransition(label = "theme").animateFloat(
        from, to, infiniteRepeatable(tween((millis / settings.speedMultiplier).toInt(), easing = LinearEasing), repeat),
        label = "theme",
    )
}

/** A glow behind the element whose strength pulses. */
@Composable
fun Modifier.pulseGlow(color: Color, radius: Dp): Modifier =
    drawBehind(PulseGlowDrawBehind(color, radius, themeAnimation(0.15f, 0.5f, 0.3f, 1200, RepeatMode.Reverse)))

/** A sweep-gradient glow behind the element that turns round. */
@Composable
fun Modifier.rotatingGlow(colors: List<Color>, radius: Dp): Modifier =
    drawBehind(RotatingGlowDrawBehind(themeAnimation(0f, 360f, 0f, 4000, RepeatMode.Restart), colors, radius))

/** A gradient sweeping across what the element draws (its text or icon). */
@Composable
fun Modifier.shimmer(colors: List<Color>): Modifier =
    graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
        .drawWithContent(ShimmerDrawWithContent(colors, themeAnimation(0f, 2f, 1f, 2500, RepeatMode.Restart)))

/**
 * The theme's ambience, with particles on: falling petals (SAKURA), twinkling stars (GALAXY) or
 * rising particles (the others); they move with animations on and stay still with them off.
 */
@Composable
fun ThemeAmbience(type: AppThemeType, modifier: Modifier = Modifier) {
    // Draws the ambient particles, petals or stars for a theme, taking the particle and animation
    // switches from LocalAnimationSettings.
    val settings = LocalAnimationSettings.current
    // With particles off, nothing is composed at all, not even the Canvas.
    if (!settings.particlesEnabled) return
    // Seeding with the ordinal gives each theme the same layout every time. The lists below draw
    // from this generator in order, particles then petals then stars, and are rebuilt when the
    // type changes.
    val random = remember(type) { Random(type.ordinal) }
    // 24 particles are created with placeholder zeros that respawn overwrites at once. Each is
    // given a random fraction of its life already left, so they do not all fade together.
    val particles = remember(type) { List(24) { Particle(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f).also { respawn(it, random, random.nextFloat()) } } }
    val petals = remember(type) {
        // 14 petals, with the first two values in 0..1 as fractions of the canvas, then 0–360,
        // 40–100, 0.08–0.16, 0–6, 1–2 and 6–12.
        List(14) { Petal(random.nextFloat(), random.nextFloat(), random.nextFloat() * 360f, 40f + random.nextFloat() * 60f, 0.08f + random.nextFloat() * 0.08f, random.nextFloat() * 6f, 1f + random.nextFloat(), 6f + random.nextFloat() * 6f) }
    }
    // 40 stars, with position fractions in 0..1, then 1–3.5 and 0–6.28 (about one full sine
    // period).
    val stars = remember(type) { List(40) { Star(random.nextFloat(), random.nextFloat(), 1f + random.nextFloat() * 2.5f, random.nextFloat() * 6.28f) } }
    // The Canvas reads time during drawing, so each write to it redraws the frame; with animations
    // off it stays at 0.
    val time = remember(type) { mutableFloatStateOf(0f) }
    if (settings.enabled) {
        // The loop restarts when the type or speed changes. The first frame only records a
        // timestamp, so the first step has a real delta.
        LaunchedEffect(type, settings.speedMultiplier) {
            var last = withFrameNanos { it }
            while (true) withFrameNanos { now ->
                val dt = (now - last) / 1e9f * settings.speedMultiplier
                last = now
                when (type) {
                    AppThemeType.SAKURA -> petals.forEach { stepPetal(it, dt) }
                    // Stars keep no per-frame state; they twinkle from time alone.
                    AppThemeType.GALAXY -> Unit
                    else -> particles.forEach { stepParticle(it, dt, random) }
                }
                // time advances for every type, which keeps the Canvas redrawing even when only
                // petals or particles moved.
                time.floatValue += dt
            }
        }
    }
    val colors = type.colors()
    Canvas(modifier) {
        val t = time.floatValue
        when (type) {
            // Petals use the secondary key colour; stars and particles use the tertiary one.
            AppThemeType.SAKURA -> petals.forEach { drawPetal(it, colors[1]) }
            AppThemeType.GALAXY -> stars.forEach { drawStar(it, t, colors[2]) }
            else -> particles.forEach { drawCircle(colors[2].copy(alpha = it.alpha * 0.8f), it.radius, Offset(it.x * size.width, it.y * size.height)) }
        }
    }
}

/**
 * Places a particle at a random x with y from 0.6 to 1.1, so some start below the bottom edge. It
 * drifts sideways by up to ±0.025 and upward by 0.06–0.16 per second, with a radius of 2–6 px and
 * a maxLife of 3–7 s. The life argument is the fraction of maxLife left, and alpha starts equal to
 * it.
 */
private fun respawn(p: Particle, random: Random, life: Float = 1f) {
    p.x = random.nextFloat(); p.y = 0.6f + random.nextFloat() * 0.5f
    p.velocityX = (random.nextFloat() - 0.5f) * 0.05f; p.velocityY = -0.06f - random.nextFloat() * 0.1f
    p.radius = 2f + random.nextFloat() * 4f; p.maxLife = 3f + random.nextFloat() * 4f
    p.life = p.maxLife * life; p.alpha = p.life / p.maxLife
}

/**
 * Moves the particle by velocity times dt and uses up life. At zero or below it respawns with a
 * full life; otherwise alpha is the share of life left, so maxLife 5 with life 2 gives 0.4.
 */
private fun stepParticle(p: Particle, dt: Float, random: Random) {
    p.x += p.velocityX * dt; p.y += p.velocityY * dt; p.life -= dt
    if (p.life <= 0f) respawn(p, random) else p.alpha = p.life / p.maxLife
}

/**
 * Petals fall, spin and sway; once past 1.1 of the height they wrap to -0.1, just above the top,
 * keeping their x.
 */
private fun stepPetal(p: Petal, dt: Float) {
    p.y += p.fallSpeed * dt; p.rotation += p.rotationSpeed * dt; p.swayOffset += p.swaySpeed * dt
    if (p.y > 1.1f) p.y = -0.1f
}

private fun DrawScope.drawPetal(p: Petal, color: Color) {
    // The sway shifts x by up to 3% of the width, following the sine of swayOffset.
    val center = Offset((p.x + sin(p.swayOffset) * 0.03f) * size.width, p.y * size.height)
    rotate(p.rotation, center) {
        // Draws an oval 1.6 times as wide as it is tall, centred on center and turned by rotation
        // degrees.
        drawOval(color.copy(alpha = 0.7f), Offset(center.x - p.size * 0.8f, center.y - p.size / 2), Size(p.size * 1.6f, p.size))
    }
}

private fun DrawScope.drawStar(s: Star, time: Float, color: Color) {
    // Alpha swings between 0.1 and 1.0 around 0.55; time × 2 gives a period of π seconds,
    // phase-shifted for each star.
    val alpha = 0.55f + 0.45f * sin(time * 2f + s.twinkleOffset)
    drawCircle(color.copy(alpha = alpha), s.size, Offset(s.x * size.width, s.y * size.height))
}

/** The theme's icon, resolved from the name AppThemeType holds. */
fun themeIcon(name: String): ImageVector = when (name) {
    "AutoAwesome" -> Icons.Filled.AutoAwesome
    "ElectricBolt" -> Icons.Filled.ElectricBolt
    "FilterVintage" -> Icons.Filled.FilterVintage
    "Waves" -> Icons.Filled.Waves
    "Forest" -> Icons.Filled.Forest
    "Stars" -> Icons.Filled.Stars
    "Whatshot" -> Icons.Filled.Whatshot
    "AcUnit" -> Icons.Filled.AcUnit
    "WbTwilight" -> Icons.Filled.WbTwilight
    "Minimize" -> Icons.Filled.Minimize
    "Nightlife" -> Icons.Filled.Nightlife
    "Spa" -> Icons.Filled.Spa
    else -> Icons.Filled.Palette
}

/** A short vibration for a tap, when haptics are on. */
@Suppress("DEPRECATION")
fun themeHaptic(context: Context, settings: AnimationSettings) {
    // This uses the one-argument vibrate(long) for 20 ms, hence the deprecation suppression; if no
    // Vibrator service is returned, nothing happens.
    if (settings.hapticsEnabled) context.getSystemService(Vibrator::class.java)?.vibrate(20)
}
