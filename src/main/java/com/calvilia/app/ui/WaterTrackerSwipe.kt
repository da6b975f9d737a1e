/*
 * Turns horizontal drags into tab switches, with haptic feedback along the way. While dragging,
 * the raw offset builds up in dragOffsetValue, light ticks fire below the threshold, and one snap
 * haptic fires when the threshold is crossed. On release past the threshold, the tab steps by one,
 * clamped to 0..4, and the settings sub-page is cleared. On release or cancel,
 * dragOffsetAnimatable jumps to the released offset and springs back to zero.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.detectWaterTrackerSwipe(
    swipeScope: CoroutineScope,
    isDragging: MutableState<Boolean>,
    dragOffsetValue: MutableFloatState,
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    hasSnappedHaptic: MutableState<Boolean>,
    swipeThreshold: Float,
    viewModel: WaterViewModel,
    currentTab: MutableState<Int>,
    overrideSwipeHapticsEnabled: State<Boolean>,
    settingsSubPage: MutableState<String?>
) {
    detectHorizontalDragGestures(
        onDragStart = {
            isDragging.value = true
            dragOffsetValue.floatValue = 0f
            swipeScope.launch {
                // Keeps the animated offset in step with the raw offset, which was just reset to
                // zero.
                dragOffsetAnimatable.snapTo(0f)
            }
            hasSnappedHaptic.value = false
        },
        onDragEnd = {
            val currentOffset = dragOffsetValue.floatValue
            if (abs(currentOffset) > swipeThreshold) {
                // A positive offset (a rightward drag) selects the previous tab. For example,
                // dragging right on tab 0 gives -1, which is clamped back to 0.
                val targetTab = if (currentOffset > 0f) {
                    (currentTab.value - 1).coerceIn(0, 4)
                } else {
                    (currentTab.value + 1).coerceIn(0, 4)
                }
                // Plays the tab-specific haptic when swipe haptics are overridden, and the generic
                // snap haptic otherwise.
                if (overrideSwipeHapticsEnabled.value) {
                    viewModel.triggerTabClickHaptic(targetTab)
                } else {
                    viewModel.triggerToggleSnapHaptic()
                }
                currentTab.value = targetTab
                settingsSubPage.value = null
            }
            isDragging.value = false
            swipeScope.launch {
                // Starts the spring from where the finger let go instead of from the animatable's
                // last value.
                dragOffsetAnimatable.snapTo(currentOffset)
                dragOffsetAnimatable.animateTo(
                    targetValue = 0f,
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioNoBouncy,
                        stiffness = Spring.StiffnessMedium
                    )
                )
                // Clears the snap flag only after the spring settles, so it stays set while the
                // offset animates back.
                hasSnappedHaptic.value = false
            }
        },
        onDragCancel = {
            val currentOffset = dragOffsetValue.floatValue
            isDragging.value = false
            swipeScope.launch {
                dragOffsetAnimatable.snapTo(currentOffset)
                dragOffsetAnimatable.animateTo(
                    targetValue = 0f,
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioNoBouncy,
                        stiffness = Spring.StiffnessMedium
                    )
                )
                hasSnappedHaptic.value = false
            }
        },
        onHorizontalDrag = { change, dragAmount ->
            val previousDragDistance = dragOffsetValue.floatValue
            dragOffsetValue.floatValue = dragOffsetValue.floatValue + dragAmount
            val absDragDistance = abs(dragOffsetValue.floatValue)

            // Light tick every 12px while below the threshold
            if (absDragDistance < swipeThreshold &&
                (absDragDistance / 12f).toInt() != (abs(previousDragDistance) / 12f).toInt()
            ) {
                // Fires when the offset enters a new 12px band. Going from 23 to 25 crosses from
                // band 1 to band 2, so it ticks. A jump across several bands still ticks only
                // once.
                viewModel.triggerToggleLightHaptic()
            }

            if (absDragDistance > swipeThreshold) {
                // Fires the snap haptic once per crossing, not on every drag event beyond the
                // threshold.
                if (!hasSnappedHaptic.value) {
                    viewModel.triggerToggleSnapHaptic()
                    hasSnappedHaptic.value = true
                }
            } else {
                // Re-arms the snap haptic when the drag falls back to or below the threshold. An
                // offset exactly at the threshold takes this branch and gets no tick.
                if (hasSnappedHaptic.value) {
                    hasSnappedHaptic.value = false
                }
            }
            change.consume()
        }
    )
}
