package com.calvilia.app.ui

/**
 * Haptic feedback modes.
 */
enum class HapticMode(val displayName: String) {
    DEFAULT("Default"),
    ENHANCED("Enhanced");

    companion object {
        // Unknown names fall back to DEFAULT.
        fun fromString(value: String): HapticMode {
            return try {
                // Lookup is by uppercased constant name, so "enhanced" parses; displayName is
                // ignored.
                HapticMode.valueOf(value.uppercase())
            } catch (e: Exception) {
                DEFAULT
            }
        }
    }
}
