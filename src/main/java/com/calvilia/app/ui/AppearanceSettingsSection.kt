/*
 * Private suspend helpers: one runs a scale animation through a squeeze, an overshoot and a
 * settle; the other clears a flag after a pause.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun pressPulse(scaleAnim: Animatable<Float, AnimationVector1D>) {
    // Each animateTo suspends until it finishes, so the stages run in order: 0.85 in 50 ms, a
    // bouncy spring to 1.08, then rest at 1.
    scaleAnim.animateTo(0.85f, tween(durationMillis = 50))
    scaleAnim.animateTo(1.08f, spring(dampingRatio = 0.45f, stiffness = 300f))
    scaleAnim.animateTo(
        targetValue = 1f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioNoBouncy,
            stiffness = Spring.StiffnessMedium
        )
    )
}

private suspend fun clearActiveAfterDelay(isActive: MutableState<Boolean>) {
    // If the coroutine is cancelled during this 1.5 second wait, the flag stays true.
    delay(1500)
    isActive.value = false
}
