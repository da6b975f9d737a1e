/*
 * Passes each received list downstream as a new copy sorted newest first, leaving the received
 * list itself unchanged.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

import kotlinx.coroutines.flow.FlowCollector

class TodayLogsSortCollector(
    private val collector: FlowCollector<List<WaterLog>>
) : FlowCollector<List<WaterLog>> {
    override suspend fun emit(value: List<WaterLog>) {
        collector.emit(value.sortedWith(TodayLogsByTimestampDesc()))
    }
}
