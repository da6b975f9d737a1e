/*
 * Plays a press bounce on a scale value: a quick shrink, a springy overshoot, then a settle back
 * at 1.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

private suspend fun beveragePresetPressAnimation(scaleAnim: Animatable<Float, AnimationVector1D>) {
    scaleAnim.animateTo(0.86f, tween(50))
    // Damping 0.45 lets the spring wobble past 1.08 before resting.
    scaleAnim.animateTo(1.08f, spring(dampingRatio = 0.45f, stiffness = 300f))
    scaleAnim.animateTo(1f, spring())
}
