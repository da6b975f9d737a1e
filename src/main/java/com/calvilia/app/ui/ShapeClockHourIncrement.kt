package com.calvilia.app.ui

import androidx.compose.material3.TimePickerState
import kotlinx.coroutines.CoroutineScope

// Moves the picked hour forward by twelve hours, then reports the change.
private class ShapeClockHourIncrement(
    private val state: TimePickerState,
    private val onTimeChanged: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Expects hour in 0..11 so the result stays in 0..23; for example, 9 becomes 21.
        state.hour = state.hour + 12
        onTimeChanged()
    }
}
