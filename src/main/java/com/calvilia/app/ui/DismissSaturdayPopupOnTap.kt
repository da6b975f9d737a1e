/*
 * Suspends inside a pointer-input block and sets the shared popup flag to false on every tap until
 * the gesture scope is cancelled.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun dismissSaturdayPopupOnTap(
    scope: PointerInputScope,
    showSaturdayPopupState: MutableState<Boolean>
) {
    scope.detectTapGestures(
        onTap = { showSaturdayPopupState.value = false }
    )
}
