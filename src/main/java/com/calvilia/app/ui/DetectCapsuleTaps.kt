/*
 * Sets the slider value from a tap, using the same mapping as the drag handler: the tap x is
 * placed on the inset track, scaled to the range and, when a step count is set, snapped to the
 * nearest step.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.round as rint
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.coerceIn

internal suspend fun PointerInputScope.detectCapsuleTaps(
    widthPx: Float,
    currentValueRange: State<ClosedFloatingPointRange<Float>>,
    currentStepsCount: State<Int>,
    currentOnValueChange: State<(Float) -> Unit>
) {
    detectTapGestures { offset ->
        if (widthPx > 0f) {
            val valueRange = currentValueRange.value
            val valueRangeSpan = valueRange.endInclusive - valueRange.start

            // Usable track runs between the inset edges on both sides
            val halfTrackPadding = 4.dp.toPx() / 2f
            val minX = 4.dp.toPx() + halfTrackPadding
            val maxX = size.width - halfTrackPadding - 4.dp.toPx()

            val percentage = ((offset.x - minX) / (maxX - minX)).coerceIn(0f, 1f)
            var newValue = valueRange.start + (percentage * valueRangeSpan)

            val steps = currentStepsCount.value
            if (steps > 0) {
                val stepSize = valueRangeSpan / (if (steps > 1) steps - 1 else 1)
                // round sends ties to the even integer. In 0..10 with 5 steps, 6.4 gives 2.56,
                // which becomes index 3 and value 7.5.
                val stepIndex = rint((newValue - valueRange.start) / stepSize).toInt()
                newValue = valueRange.start + (stepIndex * stepSize)
                newValue = newValue.coerceIn(valueRange)
            }

            currentOnValueChange.value(newValue)
        }
    }
}
