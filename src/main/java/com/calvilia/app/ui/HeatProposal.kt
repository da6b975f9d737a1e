package com.calvilia.app.ui

/**
 * A suggested hydration bonus for the given temperature and city.
 */
data class HeatProposal(
    val temperature: Double,
    val bonusMl: Int,
    val rationale: String,
    val city: String,
)
