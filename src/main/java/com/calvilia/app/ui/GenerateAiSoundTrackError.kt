/*
 * Reports a sound generation failure, reading message rather than localizedMessage and falling
 * back to a fixed text when it is null.
 */
package com.calvilia.app.ui

internal fun generateAiSoundTrackError(onError: (String) -> Unit, e: Exception) {
    onError(e.message ?: "Failed to generate sound")
}
