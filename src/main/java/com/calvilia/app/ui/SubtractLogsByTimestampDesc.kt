/*
 * Sorts logs newest first by comparing b's timestamp to a's, so a log at 200 precedes one at 100.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

import java.util.Comparator

import kotlin.comparisons.compareValues

class SubtractLogsByTimestampDesc : Comparator<WaterLog> {
    override fun compare(a: WaterLog, b: WaterLog): Int {
        return compareValues(b.timestamp, a.timestamp)
    }
}
