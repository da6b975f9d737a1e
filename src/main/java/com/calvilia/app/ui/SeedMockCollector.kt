/*
 * Deletes every log in each received list through the model's repository, in list order; an empty
 * list deletes nothing.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

import kotlinx.coroutines.flow.FlowCollector

internal class SeedMockCollector(
    private val model: WaterViewModel
) : FlowCollector<List<WaterLog>> {
    override suspend fun emit(value: List<WaterLog>) {
        for (log in value) {
            model.repository.deleteLog(log)
        }
    }
}
