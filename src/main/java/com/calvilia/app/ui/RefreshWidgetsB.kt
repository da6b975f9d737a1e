/*
 * Asks Glance to refresh all placed water tracker widgets, and logs any failure rather than
 * passing it on.
 */
package com.calvilia.app.ui

import android.content.Context
import android.util.Log
import androidx.glance.appwidget.updateAll
import com.calvilia.app.widget.WaterTrackerWidget

suspend fun refreshWidgetsB(context: Context) {
    // Update all widget instances
    try {
        // A new instance is enough because updateAll acts on every instance of this class.
        WaterTrackerWidget().updateAll(context)
    } catch (e: Exception) {
        Log.e("WaterTrackerScreen", "Failed updating widgets", e)
    }
}
