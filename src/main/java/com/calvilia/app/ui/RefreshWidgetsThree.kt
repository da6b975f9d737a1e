/*
 * Redraws every placed WaterTrackerWidget; a failing update is only logged under the screen's tag,
 * so callers continue normally.
 */
package com.calvilia.app.ui

import android.content.Context
import android.util.Log
import androidx.glance.appwidget.updateAll
import com.calvilia.app.widget.WaterTrackerWidget

internal suspend fun refreshWidgetsThree(context: Context) {
    try {
        WaterTrackerWidget().updateAll(context)
    } catch (e: Exception) {
        Log.e("WaterTrackerScreen", "Failed updating widgets", e)
    }
}
