/*
 * Waits 1.5 seconds, then clears isActive; cancelling first leaves it unchanged.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun suggestedTopicCardHideDelay(isActive: MutableState<Boolean>) {
    delay(1500)
    isActive.value = false
}
