/*
 * Given a collector and a date, re-emits every nullable total from the repository's per-date
 * query; nulls pass through unchanged, unlike with IntakeMapFlow.
 */
package com.calvilia.app.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class TotalIntakeForDateTransform(
    private val model: WaterViewModel
) : suspend (FlowCollector<Int?>, String) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Int?>, date: String) {
        collector.emitAll(model.repository.getTotalIntakeForDate(date))
    }
}
