/*
 * Handles the widget's two tap actions: moving its date and quick-adding water. Both read the
 * widget's shared preferences, act on the date stored there and then redraw the tapped widget.
 * Moving the date writes a new widget_selected_date, which the preference listener in widgetStates
 * picks up. Quick add inserts a log for that same stored date.
 */
package com.calvilia.app.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.calvilia.app.data.WaterLog
import com.calvilia.app.data.WaterRepository
import java.util.Calendar

/** ◀ and ▶ (-1 and 1) move the widget's date by a day; 99 goes back to today. */
class NavigateDateAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val prefs = widgetPrefs(context)
        // If the direction parameter is missing, the action ends without writing anything.
        val direction = parameters[directionKey] ?: return
        val date = if (direction == 99) {
            todayString()
        } else {
            val format = dateFormat()
            val day = Calendar.getInstance().apply { time = format.parse(widgetDate(prefs))!! }
            // Calendar.add rolls across month and year ends, so -1 on the first of a month gives
            // the previous month's last day.
            day.add(Calendar.DAY_OF_MONTH, direction)
            format.format(day.time)
        }
        // commit writes synchronously, so the new date is stored before update runs; the write
        // also fires the listener in widgetStates.
        prefs.edit().putString("widget_selected_date", date).commit()
        WaterTrackerWidget().update(context, glanceId)
    }

    companion object {
        val directionKey = ActionParameters.Key<Int>("direction")
    }
}

/** Adds a water log of the pill's amount to the widget's date. */
class QuickAddWaterAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // If the amount parameter is missing, nothing is inserted and the widget is not redrawn.
        val amount = parameters[amountKey] ?: return
        // The log is plain water with an equivalency of 1, so its water-equivalent amount equals
        // the entered amount, and the ring's total rises by exactly that much.
        WaterRepository.getInstance(context).insertLog(
            WaterLog(
                amountMl = amount,
                timestamp = System.currentTimeMillis(),
                dateString = widgetDate(widgetPrefs(context)),
                beverageType = "Water",
                waterEquivalency = 1f,
                waterEquivalentMl = amount
            )
        )
        WaterTrackerWidget().update(context, glanceId)
    }

    companion object {
        val amountKey = ActionParameters.Key<Int>("amount")
    }
}
