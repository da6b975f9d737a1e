/*
 * Turns horizontal drags into slider values. Drag start reports true to the drag-state callback,
 * and drag end or cancel report false. Each move maps the pointer x across the inset track onto
 * the value range, snaps it when a step count is set, and passes it to the value callback. Range,
 * steps and callbacks are read through State on every event, so the latest values apply without
 * restarting the gesture.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.round as rint
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.coerceIn

internal suspend fun PointerInputScope.detectCapsuleDrag(
    currentOnDragStateChange: State<(Boolean) -> Unit>,
    widthPx: Float,
    currentValueRange: State<ClosedFloatingPointRange<Float>>,
    currentStepsCount: State<Int>,
    currentOnValueChange: State<(Float) -> Unit>
) {
    detectHorizontalDragGestures(
        onDragStart = { currentOnDragStateChange.value(true) },
        onDragEnd = { currentOnDragStateChange.value(false) },
        onDragCancel = { currentOnDragStateChange.value(false) },
        onHorizontalDrag = { change, _ ->
            change.consume()
            if (widthPx > 0f) {
                val valueRange = currentValueRange.value
                val valueRangeSpan = valueRange.endInclusive - valueRange.start

                // Usable track runs between the inset edges on both sides
                val halfTrackPadding = 4.dp.toPx() / 2f
                val minX = 4.dp.toPx() + halfTrackPadding
                // Track bounds come from the live size.width, while widthPx only decides whether
                // moves are handled at all.
                val maxX = size.width - halfTrackPadding - 4.dp.toPx()

                // Fraction along the track, clamped to 0..1. With 4dp = 10px and width 230, minX
                // is 15 and maxX is 215, so x = 115 gives 0.5.
                val percentage = ((change.position.x - minX) / (maxX - minX)).coerceIn(0f, 1f)
                var newValue = valueRange.start + (percentage * valueRangeSpan)

                val steps = currentStepsCount.value
                if (steps > 0) {
                    // steps counts snap positions including both ends: range 0..10 with 5 steps
                    // gives stepSize 2.5, and 1 step makes stepSize the whole span.
                    val stepSize = valueRangeSpan / (if (steps > 1) steps - 1 else 1)
                    val stepIndex = rint((newValue - valueRange.start) / stepSize).toInt()
                    newValue = valueRange.start + (stepIndex * stepSize)
                    // The clamp keeps float error in the snapped value inside the range.
                    newValue = newValue.coerceIn(valueRange)
                }

                currentOnValueChange.value(newValue)
            }
        }
    )
}
