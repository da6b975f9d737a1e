/*
 * Animates the chat to its current bottom with a non-bouncy, medium-stiffness spring. It does
 * nothing while there are no messages, and the target is read once per call.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ScrollState

internal suspend fun scrollAICoachToEnd(
    chatMessages: List<WaterViewModel.ChatMessage>,
    scrollState: ScrollState
) {
    if (chatMessages.isNotEmpty()) {
        scrollState.animateScrollTo(
            scrollState.maxValue,
            spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium)
        )
    }
}
