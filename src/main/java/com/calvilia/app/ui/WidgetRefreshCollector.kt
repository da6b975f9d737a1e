/*
 * Refreshes the home screen widget on every emitted integer, ignoring its value.
 */
package com.calvilia.app.ui

import kotlinx.coroutines.flow.FlowCollector

class WidgetRefreshCollector(private val model: WaterViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        model.updateHomeScreenWidget()
    }
}
