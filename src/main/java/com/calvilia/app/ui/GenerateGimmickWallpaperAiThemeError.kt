/*
 * Forwards a theme generation failure to onError, using its localized message or a generic
 * fallback text.
 */
package com.calvilia.app.ui

internal fun generateGimmickWallpaperAiThemeError(onError: (String) -> Unit, e: Exception) {
    onError(e.localizedMessage ?: "Unknown error")
}
