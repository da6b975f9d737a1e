/*
 * Asks all placed WaterTrackerWidget instances to redraw, logging any Exception from the update
 * instead of passing it to the caller.
 */
package com.calvilia.app.ui

import android.content.Context
import android.util.Log
import androidx.glance.appwidget.updateAll
import com.calvilia.app.widget.WaterTrackerWidget

internal suspend fun refreshWidgetsOne(context: Context) {
    try {
        WaterTrackerWidget().updateAll(context)
    } catch (e: Exception) {
        Log.e("WaterTrackerScreen", "Failed updating widgets", e)
    }
}
