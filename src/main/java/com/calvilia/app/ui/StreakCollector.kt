/*
 * Recomputes the streak on each emitted log list without using the emitted list itself.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog
import kotlinx.coroutines.flow.FlowCollector

class StreakCollector(private val model: WaterViewModel) : FlowCollector<List<WaterLog>> {
    override suspend fun emit(value: List<WaterLog>) {
        model.calculateStreak()
    }
}
