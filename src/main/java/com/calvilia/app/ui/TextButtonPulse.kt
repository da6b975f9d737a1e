/*
 * Animates a scale value through squash, overshoot and settle phases; each animateTo suspends
 * until done, so the phases run strictly one after another.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * A concurrent animateTo on the same Animatable cancels the running phase, ending this sequence
 * early.
 */
private suspend fun textButtonPulse(scaleAnim: Animatable<Float, AnimationVector1D>) {
    // Squash phase (fast tap)
    scaleAnim.animateTo(
        0.85f,
        animationSpec = androidx.compose.animation.core.tween(
            durationMillis = 50
        )
    )
    // Overshoot phase (lively bounce)
    scaleAnim.animateTo(
        1.08f,
        animationSpec = androidx.compose.animation.core.spring(
            dampingRatio = 0.45f,
            stiffness = 300f
        )
    )
    // Settle phase (return to rest)
    scaleAnim.animateTo(
        1.0f,
        animationSpec = androidx.compose.animation.core.spring(
            dampingRatio = androidx.compose.animation.core.Spring.DampingRatioNoBouncy,
            stiffness = androidx.compose.animation.core.Spring.StiffnessMedium
        )
    )
}
