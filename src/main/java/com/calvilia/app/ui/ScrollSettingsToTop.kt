/*
 * Jumps the settings list to its first item without animation and ignores any exception.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollSettingsToTop(settingsScrollState: LazyListState) {
    try {
        settingsScrollState.scrollToItem(0)
    } catch (e: Exception) {
    }
}
