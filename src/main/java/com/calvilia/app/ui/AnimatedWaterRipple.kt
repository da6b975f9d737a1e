/*
 * Describes one ripple with a fixed center, radius, duration and color, and a mutable age giving
 * its progress.
 */
package com.calvilia.app.ui

import androidx.compose.ui.graphics.Color
import kotlin.ranges.coerceIn

class AnimatedWaterRipple(
    val x: Float,            // center
    val y: Float,
    val maxRadius: Float,
    val durationSec: Float,  // animation duration
    val color: Color
) {
    var age: Float = 0f
    /**
     * Clamped to 0..1, so age 3 with duration 2 gives 1.
     */
    val progress: Float get() = (age / durationSec).coerceIn(0f, 1f)
}
