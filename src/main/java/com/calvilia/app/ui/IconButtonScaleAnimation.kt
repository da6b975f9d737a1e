/*
 * Plays a press bounce on scaleAnim in three steps, and each animateTo finishes before the next
 * one starts.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

// Spring physics scale animation - overshoots to 1.08 then settles
internal suspend fun animateIconButtonScale(scaleAnim: Animatable<Float, AnimationVector1D>) {
    // A 50 ms dip below rest size.
    scaleAnim.animateTo(
        0.85f,
        animationSpec = tween(50)
    )
    // A springy rise that overshoots before settling.
    scaleAnim.animateTo(
        1.08f,
        animationSpec = spring(
            dampingRatio = 0.45f,
            stiffness = 300f
        )
    )
    // Settles back to rest with the default spring.
    scaleAnim.animateTo(
        1f,
        animationSpec = spring()
    )
}
