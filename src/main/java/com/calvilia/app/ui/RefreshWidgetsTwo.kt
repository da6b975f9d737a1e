/*
 * Triggers a refresh of all WaterTrackerWidget instances and swallows any Exception after logging
 * it, leaving the caller's flow uninterrupted.
 */
package com.calvilia.app.ui

import android.content.Context
import android.util.Log
import androidx.glance.appwidget.updateAll
import com.calvilia.app.widget.WaterTrackerWidget

internal suspend fun refreshWidgetsTwo(context: Context) {
    try {
        WaterTrackerWidget().updateAll(context)
    } catch (e: Exception) {
        Log.e("WaterTrackerScreen", "Failed updating widgets", e)
    }
}
