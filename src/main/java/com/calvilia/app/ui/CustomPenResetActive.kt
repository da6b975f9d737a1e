/*
 * Turns the active flag off after two seconds; cancelling the wait leaves it on.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun customPenResetActive(isActiveState: MutableState<Boolean>) {
    delay(2000)
    isActiveState.value = false
}
