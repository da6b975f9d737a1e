/*
 * Restores the prompt input field to the given system prompt text.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState

private fun resetPromptInput(systemPrompt: String, promptInput: MutableState<String>) {
    promptInput.value = systemPrompt
}
