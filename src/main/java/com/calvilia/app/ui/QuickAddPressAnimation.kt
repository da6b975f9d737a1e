/*
 * Bounces a quick-add control's scale: a 50 ms dip to 0.85, a springy swell, then rest at 1.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

private suspend fun quickAddPressAnimation(scaleAnim: Animatable<Float, AnimationVector1D>) {
    scaleAnim.animateTo(0.85f, tween(50))
    scaleAnim.animateTo(1.08f, spring(dampingRatio = 0.45f, stiffness = 300f))
    // The default spring moves the scale from its current value back to 1.
    scaleAnim.animateTo(1f, spring())
}
