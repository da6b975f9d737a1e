package com.calvilia.app.ui

import androidx.compose.material3.TimePickerState
import kotlinx.coroutines.CoroutineScope

// Moves the picked hour back by twelve hours, then reports the change.
private class ShapeClockHourDecrement(
    private val state: TimePickerState,
    private val onTimeChanged: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Expects hour in 12..23 so the result stays in 0..23; for example, 15 becomes 3.
        state.hour = state.hour - 12
        onTimeChanged()
    }
}
