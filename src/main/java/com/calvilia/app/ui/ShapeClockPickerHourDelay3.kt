/*
 * After a 300 ms pause, writes false to isHourMode; a cancelled wait leaves it unchanged.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun shapeClockPickerHourDelay3(isHourMode: MutableState<Boolean>) {
    delay(300)
    isHourMode.value = false
}
