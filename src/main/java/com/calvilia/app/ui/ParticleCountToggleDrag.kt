/*
 * Turns a horizontal drag into a choice from options, like the mode toggle but mapping between
 * list positions and values. The current value is located with indexOf, and the drag offset is
 * compared against centerOffsets. The winning position is turned back into a value with
 * options[index] before the select callback runs.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.particleCountToggleDrag(
    options: List<Int>,
    segmentWidthPx: Float,
    isDragging: MutableState<Boolean>,
    currentValueState: State<Int>,
    dragOffsetPx: MutableFloatState,
    centerOffsets: List<Float>,
    triggerSnapHapticState: State<() -> Unit>,
    onValueSelectState: State<(Int) -> Unit>,
    maxDragOffsetPx: Float,
    triggerLightHapticState: State<() -> Unit>
) {
    detectHorizontalDragGestures(
        onDragStart = { offset ->
            isDragging.value = true
            val currentIndex =
                options.indexOf(currentValueState.value).coerceAtLeast(0)
            dragOffsetPx.floatValue = segmentWidthPx * currentIndex
        },
        onDragEnd = {
            isDragging.value = false
            val nearestIndex =
                centerOffsets.withIndex().minByOrNull { (_, centerX) ->
                    kotlin.math.abs(centerX - dragOffsetPx.floatValue)
                }?.index ?: 0
            val currentIndex =
                options.indexOf(currentValueState.value).coerceAtLeast(0)
            if (nearestIndex != currentIndex) {
                triggerSnapHapticState.value.invoke()
                // Position i in centerOffsets is taken as options[i], so the two lists are indexed
                // together.
                onValueSelectState.value.invoke(options[nearestIndex])
            }
        },
        onDragCancel = {
            isDragging.value = false
        },
        onHorizontalDrag = { change, dragAmount ->
            change.consume()
            dragOffsetPx.floatValue =
                (dragOffsetPx.floatValue + dragAmount).coerceIn(0f, maxDragOffsetPx)

            val nearestIndex =
                centerOffsets.withIndex().minByOrNull { (_, centerX) ->
                    kotlin
                        .math
                        .abs(centerX - dragOffsetPx.floatValue)
                }?.index ?: 0
            val currentIndex =
                options.indexOf(currentValueState.value).coerceAtLeast(0)
            if (nearestIndex != currentIndex) {
                isDragging.value = false
                // Unlike the mode toggle, the light haptic here fires only when the selection
                // changes, right before the snap haptic.
                triggerLightHapticState.value.invoke()
                triggerSnapHapticState.value.invoke()
                onValueSelectState.value.invoke(options[nearestIndex])
            }
        }
    )
}
