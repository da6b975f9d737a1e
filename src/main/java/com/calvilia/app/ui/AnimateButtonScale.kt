/*
 * Plays a press bounce on the given scale: a quick squash to 0.85, a springy overshoot to 1.08,
 * then settling at 1.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

internal suspend fun animateButtonScale(scaleAnim: Animatable<Float, AnimationVector1D>) {
    scaleAnim.animateTo(0.85f, tween(50))
    scaleAnim.animateTo(1.08f, spring(dampingRatio = 0.45f, stiffness = 300f))
    scaleAnim.animateTo(1f, spring())
}
