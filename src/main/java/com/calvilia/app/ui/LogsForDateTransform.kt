/*
 * Given a collector and a date string, forwards every list from the repository's per-date query,
 * each re-sorted by TodayLogsSortFlow, until that query completes.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class LogsForDateTransform(
    private val model: WaterViewModel
) : suspend (FlowCollector<List<WaterLog>>, String) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<WaterLog>>, date: String) {
        // Logs for the date, newest first
        collector.emitAll(TodayLogsSortFlow(model.repository.getLogsForDate(date)))
    }
}
