/*
 * The swapped arguments put larger timestamps first, so the newest logs sort to the front.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

/**
 * Orders water logs newest first.
 */
@Suppress("unused")
class WaterLogTimestampDescending: Comparator<WaterLog> {
    override fun compare(o1: WaterLog, o2: WaterLog): Int {
        return compareValues(o2.timestamp, o1.timestamp)
    }
}
