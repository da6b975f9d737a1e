/*
 * Reports a restore failure to onError; a null localized message becomes a text about an invalid
 * backup format.
 */
package com.calvilia.app.ui

internal fun restoreDataFromJsonError(onError: (String) -> Unit, e: Exception) {
    onError(e.localizedMessage ?: "Invalid backup file format")
}
