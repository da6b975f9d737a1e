/*
 * Clears the active flag two seconds later; cancellation during the delay skips clearing.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun outlinedButtonResetActive(isActiveState: MutableState<Boolean>) {
    delay(2000)
    isActiveState.value = false
}
