/*
 * Disposal handle that stops the view model's continuous haptic test when its effect leaves
 * composition.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.DisposableEffectResult

private class StopHapticTestOnDispose(
    private val viewModel: WaterViewModel
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.stopContinuousHapticTest()
    }
}
