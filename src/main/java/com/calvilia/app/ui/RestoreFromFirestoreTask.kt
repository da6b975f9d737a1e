/*
 * Merges backup data held as loosely typed maps into the local log store and the view model's
 * settings. Each log map becomes a WaterLog with defaults for missing or mistyped fields, and is
 * inserted only if no stored log shares its timestamp and amount. Each settings key holding the
 * expected type goes to its matching model update call, while absent or mistyped keys leave that
 * setting unchanged. The streak and widget refresh and then onComplete follow, even when both
 * inputs are null.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog
import kotlinx.coroutines.flow.first

class RestoreFromFirestoreTask(
    private val model: WaterViewModel,
    private val logsList: List<Map<String, Any?>>?,
    private val settingsMap: Map<String, Any?>?,
    private val onComplete: () -> Unit
) {
    suspend fun run() {
        logsList?.let { list ->
            val existingLogs = model.repository.getAllLogs().first()
            list.forEach { data ->
                val amount = (data["amountMl"] as? Number)?.toInt() ?: 0
                // A missing timestamp takes the current time, so such an entry never matches a
                // stored log and is always inserted.
                val ts = (data["timestamp"] as? Number)?.toLong() ?: System.currentTimeMillis()
                val date = data["dateString"] as? String ?: model.getCurrentDateString()
                val beverage = data["beverageType"] as? String ?: "Water"
                val factor = (data["waterEquivalency"] as? Number)?.toFloat() ?: 1.0f
                // Defaults to the amount itself, which agrees with the default factor of 1.0.
                val eq = (data["waterEquivalentMl"] as? Number)?.toInt() ?: amount
                
                // Skip logs already stored locally (same timestamp and amount)
                val exists = existingLogs.any { it.timestamp == ts && it.amountMl == amount }
                if (!exists) {
                    model.repository.insertLog(
                        WaterLog(
                            amountMl = amount,
                            timestamp = ts,
                            dateString = date,
                            beverageType = beverage,
                            waterEquivalency = factor,
                            waterEquivalentMl = eq
                        )
                    )
                }
            }
        }
        
        // Numbers are truncated with toInt, so a stored 2500.7 goal becomes 2500.
        settingsMap?.let { settings ->
            (settings["daily_goal_ml"] as? Number)?.let { model.updateDailyGoal(it.toInt()) }
            (settings["haptics_sliders_enabled"] as? Boolean)?.let { model.updateHapticsSlidersEnabled(it) }
            (settings["haptics_buttons_enabled"] as? Boolean)?.let { model.updateHapticsButtonsEnabled(it) }
            (settings["haptics_goal_enabled"] as? Boolean)?.let { model.updateHapticsGoalEnabled(it) }
            (settings["haptics_toggles_enabled"] as? Boolean)?.let { model.updateHapticsTogglesEnabled(it) }
            (settings["fireworks_feedback_enabled"] as? Boolean)?.let { model.updateFireworksFeedbackEnabled(it) }
            (settings["app_language"] as? String)?.let { model.updateAppLanguage(it) }
            
            (settings["vibration_duration_ms"] as? Number)?.let { model.updateVibrationDurationMs(it.toInt()) }
            (settings["vibration_gap_ms"] as? Number)?.let { model.updateVibrationGapMs(it.toInt()) }
            (settings["vibration_strength"] as? Number)?.let { model.updateVibrationStrength(it.toInt()) }
            
            (settings["custom_firework_haptics_enabled"] as? Boolean)?.let { model.updateCustomFireworkHapticsEnabled(it) }
            (settings["firework_duration_ms"] as? Number)?.let { model.updateFireworkDurationMs(it.toInt()) }
            (settings["firework_gap_ms"] as? Number)?.let { model.updateFireworkGapMs(it.toInt()) }
            (settings["firework_strength"] as? Number)?.let { model.updateFireworkStrength(it.toInt()) }
            
            (settings["navbar_corner_radius"] as? Number)?.let { model.updateNavbarCornerRadius(it.toInt()) }
        }
        
        // These calls come after both restore steps and still run when both inputs are null.
        model.calculateStreak()
        model.updateHomeScreenWidget()
        onComplete()
    }
}
