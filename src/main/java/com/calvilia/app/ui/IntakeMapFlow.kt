/*
 * Wraps each collector in IntakeMapCollector, so every null total from the source arrives as zero.
 */
package com.calvilia.app.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntakeMapFlow(private val source: Flow<Int?>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(IntakeMapCollector(collector))
    }
}
