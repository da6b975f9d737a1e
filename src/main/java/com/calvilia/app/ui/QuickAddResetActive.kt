/*
 * Sets the active flag false after a two-second suspend, unless cancelled first.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun quickAddResetActive(isActiveState: MutableState<Boolean>) {
    delay(2000)
    isActiveState.value = false
}
