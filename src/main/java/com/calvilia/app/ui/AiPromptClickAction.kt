/*
 * Click handler that calls the view model's triggerButtonHaptic, then writes its fixed prompt into
 * the shared aiQueryState.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState

internal class AiPromptClickAction(
    private val viewModel: WaterViewModel,
    private val prompt: String,
    private val aiQueryState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        viewModel.triggerButtonHaptic()
        aiQueryState.value = prompt
    }
}
