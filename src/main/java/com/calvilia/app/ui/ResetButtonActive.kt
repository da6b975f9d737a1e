/*
 * Clears the active flag after suspending two seconds; cancellation before then leaves it set.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetButtonActive(isActive: MutableState<Boolean>) {
    delay(2000)
    isActive.value = false
}
