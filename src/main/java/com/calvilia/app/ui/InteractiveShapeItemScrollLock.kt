package com.calvilia.app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.changedToUp

// Locks scrolling the instant a finger touches the shape - clears on release
internal suspend fun AwaitPointerEventScope.trackScrollLock(onScrollLockChange: (Boolean) -> Unit) {
    while (true) {
        val event = awaitPointerEvent()
        // Down is checked before up, so an event carrying both ends with scrolling unlocked.
        if (event.changes.any { it.changedToDown() }) onScrollLockChange(true)
        if (event.changes.any { it.changedToUp() }) onScrollLockChange(false)
    }
}
