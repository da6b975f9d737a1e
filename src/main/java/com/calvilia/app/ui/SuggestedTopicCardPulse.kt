/*
 * Plays a press pulse on a scale Animatable: a 50 ms squash, a bouncy overshoot, then a settle to
 * rest.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun suggestedTopicCardPulse(scaleAnim: Animatable<Float, AnimationVector1D>) {
    scaleAnim.animateTo(0.85f, androidx.compose.animation.core.tween(50))
    // Damping 0.45 is underdamped, so the scale oscillates around 1.08 before settling.
    scaleAnim.animateTo(
        1.08f,
        androidx.compose.animation.core.spring(
            dampingRatio = 0.45f,
            stiffness = 300f
        )
    )
    // A no-bounce spring returns to 1.0 without overshooting.
    scaleAnim.animateTo(
        1.0f,
        androidx.compose.animation.core.spring(
            dampingRatio = androidx.compose.animation.core.Spring.DampingRatioNoBouncy,
            stiffness = androidx.compose.animation.core.Spring.StiffnessMedium
        )
    )
}
