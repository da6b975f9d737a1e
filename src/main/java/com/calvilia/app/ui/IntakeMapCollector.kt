package com.calvilia.app.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts a nullable total stream to a collector that accepts non-null totals.
 */
class IntakeMapCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // A missing total counts as zero
        collector.emit(value ?: 0)
    }
}
