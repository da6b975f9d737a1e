/*
 * Enumerates seventeen custom haptic kinds; their ordinals follow the declaration order.
 */
package com.calvilia.app.ui

enum class CustomHapticType {
    BUTTON, WOOP, LIGHT_TICK, SCROLL, SLIDER, TOGGLE_SNAP, TOGGLE_LIGHT, GOAL,
    FIREWORKS, CONFETTI_BURST, SIDE_BURST, RAINFALL,
    TAB_TRACK, TAB_STATS, TAB_AI, TAB_REMINDERS, TAB_SETTINGS
}
