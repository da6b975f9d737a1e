/*
 * Each collection re-collects the source, passing every emitted list through
 * TodayLogsSortCollector so the collector receives it sorted newest first.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TodayLogsSortFlow(
    private val source: Flow<List<WaterLog>>
) : Flow<List<WaterLog>> {
    override suspend fun collect(collector: FlowCollector<List<WaterLog>>) {
        source.collect(TodayLogsSortCollector(collector))
    }
}
