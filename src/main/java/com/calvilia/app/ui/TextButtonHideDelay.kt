/*
 * Waits 2 seconds, then clears isActive unless cancelled during the wait.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun textButtonHideDelay(isActive: MutableState<Boolean>) {
    delay(2000)
    isActive.value = false
}
