package com.calvilia.app.ui

/**
 * How strongly the enhanced haptic mode scales the vibration strength setting.
 */
enum class EnhancedHapticStrength(val scale: Float) {
    NORMAL(1f),
    LIGHT(0.6f),
    VERY_LIGHT(0.3f),
    STRONG(1.5f),
    MAXIMUM(2f)
}
