/*
 * Triggers a Glance update of each placed water tracker widget, with any failure logged and not
 * rethrown.
 */
package com.calvilia.app.ui

import android.content.Context
import android.util.Log
import androidx.glance.appwidget.updateAll
import com.calvilia.app.widget.WaterTrackerWidget

suspend fun refreshWidgetsC(context: Context) {
    // Update all widget instances
    try {
        // Constructing a throwaway instance works because updateAll reaches all instances of the
        // widget class.
        WaterTrackerWidget().updateAll(context)
    } catch (e: Exception) {
        Log.e("WaterTrackerScreen", "Failed updating widgets", e)
    }
}
