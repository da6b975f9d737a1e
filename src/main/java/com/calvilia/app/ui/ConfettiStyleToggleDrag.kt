/*
 * Turns a horizontal drag into a mode index. The gesture starts from the current mode's pixel
 * position, and each drag delta moves a clamped offset. Whichever entry of centerOffsets lies
 * closest to that offset becomes the selected mode. The current mode and the callbacks are read
 * through State, so the running gesture always sees their latest values.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.confettiStyleToggleDrag(
    segmentWidthPx: Float,
    isDragging: MutableState<Boolean>,
    currentModeState: State<Int>,
    dragOffsetPx: MutableFloatState,
    centerOffsets: List<Float>,
    triggerSnapHapticState: State<() -> Unit>,
    onModeSelectState: State<(Int) -> Unit>,
    maxDragOffsetPx: Float,
    triggerLightHapticState: State<() -> Unit>
) {
    detectHorizontalDragGestures(
        onDragStart = { offset ->
            isDragging.value = true
            dragOffsetPx.floatValue = segmentWidthPx * currentModeState.value
        },
        onDragEnd = {
            isDragging.value = false
            // Snap to nearest mode
            val nearest = centerOffsets.withIndex().minByOrNull {
                kotlin.math.abs(it.value - dragOffsetPx.floatValue)
            }?.index ?: 0
            if (nearest != currentModeState.value) {
                triggerSnapHapticState.value.invoke()
                onModeSelectState.value.invoke(nearest)
            }
        },
        onDragCancel = {
            isDragging.value = false
        },
        onHorizontalDrag = { change, dragAmount ->
            change.consume()
            dragOffsetPx.floatValue =
                (dragOffsetPx.floatValue + dragAmount).coerceIn(
                    0f,
                    maxDragOffsetPx
                )

            // Light haptic feedback during drag
            triggerLightHapticState.value.invoke()

            // Select the nearest mode as soon as it changes while dragging
            val nearest =
                centerOffsets.withIndex().minByOrNull {
                    kotlin.math.abs(
                        it.value - dragOffsetPx.floatValue
                    )
                }?.index ?: 0
            if (nearest != currentModeState.value) {
                // Selection happens mid-drag as soon as the nearest center changes. onDragEnd
                // therefore selects again only if currentModeState still differs from the nearest
                // index.
                isDragging.value = false
                triggerSnapHapticState.value.invoke()
                onModeSelectState.value.invoke(nearest)
            }
        }
    )
}
