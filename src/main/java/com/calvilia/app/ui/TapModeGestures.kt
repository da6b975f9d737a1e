/*
 * Gives a single mode target light feedback on press, and on a completed tap gives snap feedback
 * and selects the fixed index.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.tapModeGestures(
    triggerLightHaptic: () -> Unit,
    triggerSnapHaptic: () -> Unit,
    onModeSelect: (Int) -> Unit,
    index: Int
) {
    detectTapGestures(
        onPress = { triggerLightHaptic() },
        onTap = { 
            triggerSnapHaptic()
            onModeSelect(index) 
        }
    )
}
