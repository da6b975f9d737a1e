/*
 * Fires four light haptics after waits of 280, 380, 480 and 580 ms.
 */
package com.calvilia.app.ui

import kotlinx.coroutines.delay

internal suspend fun pulseLightHaptics(viewModel: WaterViewModel) {
    repeat(4) { idx ->
        delay(280 + (idx * 100).toLong())
        viewModel.triggerToggleLightHaptic()
    }
}
