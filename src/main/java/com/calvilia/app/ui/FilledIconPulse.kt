/*
 * Squeezes the scale to 0.85 over 50 ms, bounces past to 1.08 with a low-damping spring, then
 * settles at 1; each animateTo suspends until it finishes.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/**
 * Runs smooth spring scale pop compression sequence.
 */
@Suppress("unused")
internal suspend fun pulseFilledIcon(scaleAnim: Animatable<Float, AnimationVector1D>) {
    scaleAnim.animateTo(0.85f, animationSpec = tween(50))
    scaleAnim.animateTo(1.08f, animationSpec = spring(dampingRatio = 0.45f, stiffness = 300f))
    scaleAnim.animateTo(1f, animationSpec = spring())
}
