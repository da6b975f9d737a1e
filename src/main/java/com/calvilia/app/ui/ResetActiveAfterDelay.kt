/*
 * Clears the given active flag after a two-second delay; cancellation skips the clear.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun resetActiveAfterDelay(isActiveState: MutableState<Boolean>) {
    delay(2000)
    isActiveState.value = false
}
