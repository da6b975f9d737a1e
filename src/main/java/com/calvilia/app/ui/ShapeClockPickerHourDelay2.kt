/*
 * Suspends 300 ms, then sets isHourMode false, unless cancelled while waiting.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun shapeClockPickerHourDelay2(isHourMode: MutableState<Boolean>) {
    delay(300)
    isHourMode.value = false
}
