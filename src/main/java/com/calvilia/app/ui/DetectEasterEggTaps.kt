/*
 * Counts taps in caller-owned state and, on every fifth tap, either opens developer options or
 * toggles the easter-egg flag.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectEasterEggTaps(isGoogleLoggedIn: Boolean, emailLower: String, onNavigateToDeveloperOptions: () -> Unit, easterEggClickCount: MutableState<Int>, showEasterEgg: MutableState<Boolean>) {
    detectTapGestures(
        onTap = {
            easterEggClickCount.value = easterEggClickCount.value + 1
            if (easterEggClickCount.value >= 5) {
                // Only a Google login whose already-lowercased email exactly matches the fixed
                // address opens developer options; any other user toggles the flag.
                if (isGoogleLoggedIn && emailLower == "dev.account@mail.example") {
                    onNavigateToDeveloperOptions()
                } else {
                    showEasterEgg.value = !showEasterEgg.value
                }
                // Resetting makes the next action need five more taps.
                easterEggClickCount.value = 0
            }
        }
    )
}
