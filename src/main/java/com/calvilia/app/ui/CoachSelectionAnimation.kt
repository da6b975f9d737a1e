/*
 * Drives a float Animatable toward 1 or 0 over 600 ms with FastOutSlowInEasing, depending on the
 * selection flag.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun coachSelectionAnimation(isSelected: Boolean, coachAnimState: Animatable<Float, AnimationVector1D>) {
    // Run the coach-appearance animation when selected, and reset the animation otherwise.
    if (isSelected) {
        // animateTo suspends until the value reaches 1f or the animation is interrupted.
        coachAnimState.animateTo(1f, tween(600, easing = FastOutSlowInEasing))
    } else {
        coachAnimState.animateTo(0f, tween(600, easing = FastOutSlowInEasing))
    }
}
