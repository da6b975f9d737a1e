/*
 * Listens for double taps on the preview area, fires button haptics and toggles the shared
 * expanded flag on each one.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.detectPreviewTap(
    model: WaterViewModel,
    isPreviewExpanded: MutableState<Boolean>
) {
    detectTapGestures(
        onDoubleTap = {
            model.triggerButtonHaptic()
            isPreviewExpanded.value = !isPreviewExpanded.value
        }
    )
}
