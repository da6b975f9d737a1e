package com.calvilia.app.ui

/**
 * A suggested hydration bonus for the given hours of sleep.
 */
data class SleepProposal(
    val sleepHours: Double,
    val bonusMl: Int,
    val rationale: String,
)
