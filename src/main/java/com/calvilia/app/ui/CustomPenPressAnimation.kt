/*
 * Animates a pen button's scale through a shrink, a bouncy grow and a settle at 1.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

private suspend fun customPenPressAnimation(scaleAnim: Animatable<Float, AnimationVector1D>) {
    // Each animateTo suspends until it finishes, so the three stages run strictly in order.
    scaleAnim.animateTo(0.85f, tween(50))
    scaleAnim.animateTo(1.08f, spring(dampingRatio = 0.45f, stiffness = 300f))
    scaleAnim.animateTo(1f, spring())
}
