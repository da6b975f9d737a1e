package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Auto-reset timer - flips active flag off after 2s
internal suspend fun resetIconButtonActiveAfterDelay(isActive: MutableState<Boolean>) {
    // If the coroutine is cancelled during the delay, the flag stays unchanged.
    delay(2000)
    isActive.value = false
}
