/*
 * Stores each emitted date string in the widget's selected-date preference, writing only when it
 * differs, then refreshes the home screen widget.
 */
package com.calvilia.app.ui

import kotlinx.coroutines.flow.FlowCollector

class SelectedDateCollector(private val model: WaterViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (model.prefs.getString("widget_selected_date", null) != value) {
            model.prefs.edit().putString("widget_selected_date", value).apply()
        }
        model.updateHomeScreenWidget()
    }
}
