/*
 * Signals that sound generation finished by invoking onSuccess, which receives no result value.
 */
package com.calvilia.app.ui

internal fun generateAiSoundTrackSuccess(onSuccess: () -> Unit) {
    onSuccess()
}
