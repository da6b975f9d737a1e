/*
 * Rewrites a log's time of day, saves the copy through the repository, then refreshes the home
 * screen widget.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope

class UpdateLogTimeAction(
    private val log: WaterLog,
    private val hour: Int,
    private val minute: Int,
    private val model: WaterViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Keep the log's day, replace only the hour and minute
        val calendar = Calendar.getInstance().apply {
            // Seconds and milliseconds carry over, in the default time zone: 08:15:42 set to 14:30
            // gives 14:30:42.
            timeInMillis = log.timestamp
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }
        model.repository.insertLog(log.copy(timestamp = calendar.timeInMillis))
        model.updateHomeScreenWidget()
    }
}
