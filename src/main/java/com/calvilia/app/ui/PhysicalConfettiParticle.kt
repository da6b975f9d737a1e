/*
 * Holds the mutable state of one confetti particle, combining constructor-given motion with spin
 * and shape values drawn randomly once at creation.
 */
package com.calvilia.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path

/**
 * Default pulseSpeed is 1.5 to 3.5 in 0.5 steps, and default pulsePhase is 0 to 6.2.
 */
class PhysicalConfettiParticle(
    var x: Float,
    var y: Float,
    var vx: Float,
    var vy: Float,
    val color: Color,
    val size: Float,
    var rotation: Float,
    val rotationSpeed: Float,
    var yaw: Float,
    val yawSpeed: Float,
    val shapeType: Int,
    val path: Path? = null,
    val dragX: Float = 0.4f,
    val dragY: Float = 0.5f,
    var swayPhase: Float = 0f,
    var swayFrequency: Float = 1.2f,
    val swayAmplitude: Float = 25f,
    val maxAge: Float = 3f,
    val pulseSpeed: Float = 1.5f + (0..4).random() * 0.5f,
    var pulsePhase: Float = (0..62).random() * 0.1f,
    val scaleMultiplier: Float = 1.0f,
    var orbitalRadius: Float = 0f,
    var orbitalSpeed: Float = 0f,
    var baseCenterX: Float = 0f,
    var baseCenterY: Float = 0f
) {
    var age: Float = 0f
    var alpha: Float = 1f
    /**
     * Starts between 0 and 3.14 in 0.01 steps.
     */
    var pitch: Float = (0..314).random().toFloat() * 0.01f
    val pitchSpeed: Float = -12f + (0..24).random().toFloat()
    var roll: Float = (0..360).random().toFloat()
    val rollSpeed: Float = -240f + (0..480).random().toFloat()
    /**
     * The height factor is 0.35 to 0.95, so size 10 with pick 2 gives 5.9.
     */
    val sizeY: Float = size * (0.35f + (0..5).random().toFloat() * 0.12f)
}
