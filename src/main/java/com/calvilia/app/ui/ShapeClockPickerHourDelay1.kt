/*
 * Waits 300 ms, then sets isHourMode false; cancellation during the wait skips the write.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun shapeClockPickerHourDelay1(isHourMode: MutableState<Boolean>) {
    delay(300)
    isHourMode.value = false
}
