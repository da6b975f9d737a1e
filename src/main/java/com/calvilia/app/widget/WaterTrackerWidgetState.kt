package com.calvilia.app.widget

import android.content.Context
import android.content.SharedPreferences
import com.calvilia.app.data.WaterRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/** What the widget shows: its date, that date's water-equivalent total and the settings it reads. */
data class WaterTrackerWidgetState(
    val date: String,
    val current: Int,
    val goal: Int,
    val appLanguage: String,
    val quickAddAmount: Int
) {
    val progress: Float get() = if (goal > 0) current.toFloat() / goal else 0f
}

internal fun widgetPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences("water_tracker_prefs", Context.MODE_PRIVATE)

/** The `yyyy-MM-dd` form of a log's date, shared by the app and the widget. */
internal fun dateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

internal fun todayString(): String = dateFormat().format(Date())

/** The widget's date: the one stored by the app or the arrows, today by default. */
internal fun widgetDate(prefs: SharedPreferences): String = prefs.getString("widget_selected_date", null) ?: todayString()

/** The widget's state, again after every change of the settings or of the logs. */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun widgetStates(context: Context): Flow<WaterTrackerWidgetState> {
    val prefs = widgetPrefs(context)
    val changes = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(Unit) }
        send(Unit)
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
    return changes.flatMapLatest {
        val date = widgetDate(prefs)
        WaterRepository.getInstance(context).getTotalIntakeForDate(date).map { total ->
            WaterTrackerWidgetState(
                date = date,
                current = total ?: 0,
                goal = prefs.getInt("daily_goal_ml", 2000),
                appLanguage = prefs.getString("app_language", null) ?: "en",
                quickAddAmount = prefs.getInt("quick_add", 250)
            )
        }
    }
}
