/*
 * Signals a completed restore by invoking onSuccess, which takes no arguments.
 */
package com.calvilia.app.ui

internal fun restoreDataFromJsonSuccess(onSuccess: () -> Unit) {
    onSuccess()
}
