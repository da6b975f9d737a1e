/*
 * Waits 1.5 seconds, then clears the given active flag; if the coroutine is cancelled first, the
 * flag is not reset.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun hidePixelActiveAfterDelay(isActive: MutableState<Boolean>) {
    delay(1500L)
    isActive.value = false
}
