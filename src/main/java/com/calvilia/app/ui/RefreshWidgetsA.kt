/*
 * Redraws every placed water tracker widget through Glance, logging failures instead of throwing
 * them to the caller.
 */
package com.calvilia.app.ui

import android.content.Context
import android.util.Log
import androidx.glance.appwidget.updateAll
import com.calvilia.app.widget.WaterTrackerWidget

suspend fun refreshWidgetsA(context: Context) {
    // Update all widget instances
    try {
        // A fresh instance suffices, since updateAll targets the whole widget class.
        WaterTrackerWidget().updateAll(context)
    } catch (e: Exception) {
        Log.e("WaterTrackerScreen", "Failed updating widgets", e)
    }
}
