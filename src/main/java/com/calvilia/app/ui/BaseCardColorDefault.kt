package com.calvilia.app.ui

import androidx.compose.ui.graphics.Color

// Default for LocalBaseCardColor - no base card colour
internal object BaseCardColorDefault : () -> Color? {
    /**
     * Null means no base card colour is supplied by default.
     */
    override fun invoke(): Color? = null
}
