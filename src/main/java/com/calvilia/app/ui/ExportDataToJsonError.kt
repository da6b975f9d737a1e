/*
 * Passes an export failure to onError, using the exception's localized message or a fixed fallback
 * text when that is null.
 */
package com.calvilia.app.ui

internal fun exportDataToJsonError(onError: (String) -> Unit, e: Exception) {
    onError(e.localizedMessage ?: "Failed to generate backup")
}
