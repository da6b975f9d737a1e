/*
 * Reverses timestamp order so later logs come first; equal timestamps compare as zero, so a stable
 * sort keeps their input order.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

import java.util.Comparator

import kotlin.comparisons.compareValues

class TodayLogsByTimestampDesc : Comparator<WaterLog> {
    override fun compare(a: WaterLog, b: WaterLog): Int {
        return compareValues(b.timestamp, a.timestamp)
    }
}
