/*
 * Plays a press-style bounce on a shared scale value: a quick squash, then a springy overshoot,
 * then a settle back to normal size.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

private suspend fun animateScaleBounce(scaleAnim: Animatable<Float, AnimationVector1D>) {
    scaleAnim.animateTo(0.85f, animationSpec = tween(durationMillis = 50))
    // The low damping ratio lets this spring swing around 1.08.
    scaleAnim.animateTo(
        1.08f,
        animationSpec = spring(
            dampingRatio = 0.45f,
            stiffness = 300f
        )
    )
    scaleAnim.animateTo(
        1f,
        animationSpec = spring()
    )
}
