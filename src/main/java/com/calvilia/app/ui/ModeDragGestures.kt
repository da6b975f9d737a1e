/*
 * Turns a horizontal drag into a choice among modes 0 to 5, with a latch. At first the drag only
 * stretches against resistance around the current mode's position. Once the stretch passes a
 * threshold, the drag follows the finger freely. onDragStart seeds all the shared holders from the
 * current mode, onHorizontalDrag updates the accumulated and displayed offsets and fires haptics,
 * and onDragEnd commits a mode only if the latch was released. The caller reads dragOffsetPx and
 * isDragging to draw the indicator.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs
import kotlin.math.round

internal suspend fun PointerInputScope.modeDragGestures(
    stepPx: Float,
    isDragging: MutableState<Boolean>,
    currentModeState: State<Int>,
    dragOffsetPx: MutableFloatState,
    accumulatedDragPx: MutableFloatState,
    isUnlatched: MutableState<Boolean>,
    lastTensionTickIndex: MutableState<Int>,
    lastSnappedMode: MutableState<Int>,
    triggerSnapHapticState: State<() -> Unit>,
    onModeSelectState: State<(Int) -> Unit>,
    triggerLightHapticState: State<() -> Unit>,
    maxOffsetPx: Float,
    densityVal: Float,
    triggerTensionHapticState: State<() -> Unit>,
    triggerUnlatchHapticState: State<() -> Unit>
) {
    detectHorizontalDragGestures(
        onDragStart = { 
            isDragging.value = true
            dragOffsetPx.floatValue = currentModeState.value * stepPx
            accumulatedDragPx.floatValue = currentModeState.value * stepPx
            isUnlatched.value = false
            lastTensionTickIndex.value = 0
            lastSnappedMode.value = currentModeState.value
        },
        onDragEnd = { 
            isDragging.value = false
            if (isUnlatched.value) {
                // Rounds the offset to the nearest step, so an offset of 260 with stepPx 100
                // selects mode 3, clamped into 0..5.
                val newMode = round(dragOffsetPx.floatValue / stepPx).toInt().coerceIn(0, 5)
                triggerSnapHapticState.value()
                onModeSelectState.value(newMode)
            } else {
                // Releasing while still latched keeps the current mode and gives only light
                // feedback.
                triggerLightHapticState.value()
            }
        },
        onDragCancel = { 
            isDragging.value = false
        },
        onHorizontalDrag = { change, dragAmount ->
            change.consume()
            if (!isUnlatched.value) {
                // Allowing one step past each end lets a drag that starts at an end mode still
                // build stretch outward.
                accumulatedDragPx.floatValue = (accumulatedDragPx.floatValue + dragAmount).coerceIn(-stepPx, maxOffsetPx + stepPx)
                val stretch = accumulatedDragPx.floatValue - (currentModeState.value * stepPx)
                val limit = 25f * densityVal // ~25dp of stretch before the toggle unlatches
                val resistance = 0.22f
                // Displays only 22% of the stretch; with stepPx 100, mode 1 and accumulated 130,
                // the stretch of 30 shows as 106.6.
                dragOffsetPx.floatValue = (currentModeState.value * stepPx) + (stretch * resistance)
                // One tension tick per 4dp of stretch, counted from zero at each drag start, so
                // the feedback fires only as the stretch grows.
                val tickIndex = (abs(stretch) / (4f * densityVal)).toInt()
                if (tickIndex > lastTensionTickIndex.value) {
                    triggerTensionHapticState.value()
                    lastTensionTickIndex.value = tickIndex
                }
                if (abs(stretch) >= limit) {
                    isUnlatched.value = true
                    triggerUnlatchHapticState.value()
                    // On unlatching, the indicator jumps from the damped position to the real
                    // finger position, kept inside the track.
                    dragOffsetPx.floatValue = accumulatedDragPx.floatValue.coerceIn(0f, maxOffsetPx)
                }
            } else {
                accumulatedDragPx.floatValue = (accumulatedDragPx.floatValue + dragAmount).coerceIn(0f, maxOffsetPx)
                dragOffsetPx.floatValue = accumulatedDragPx.floatValue
                // A light haptic fires each time the nearest mode under the finger changes.
                val currentIdx = round(dragOffsetPx.floatValue / stepPx).toInt().coerceIn(0, 5)
                if (currentIdx != lastSnappedMode.value) {
                    triggerLightHapticState.value()
                    lastSnappedMode.value = currentIdx
                }
            }
        }
    )
}
