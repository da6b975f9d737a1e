package com.calvilia.app.data

/**
 * One drink. id 0 asks the storage for a new id; saving a copy with the same id replaces the log.
 */
data class WaterLog(
    val id: Long = 0,
    val amountMl: Int,
    val timestamp: Long,
    val dateString: String,
    val beverageType: String,
    val waterEquivalency: Float,
    val waterEquivalentMl: Int
)
