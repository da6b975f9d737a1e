/*
 * Parses a backup JSON string on the IO dispatcher and replaces every stored water log with the
 * backup's entries. It then applies any settings keys it finds through the ViewModel's own update
 * functions. Logs are handled before settings, and either section is skipped when its top-level
 * key is absent. The outcome is reported once, through onSuccess or onError, on the main thread.
 */
package com.calvilia.app.ui

import androidx.lifecycle.viewModelScope
import com.calvilia.app.data.WaterLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Restores user logs and settings from a JSON string.
 * 
 * **Database Consistency:**
 * - Deletes all existing logs via `repository.getAllLogs().first()` and `deleteLog(log)`.
 * - Inserts logs with all fields (including `beverageType` mapping).
 * - Settings updated individually via existing ViewModel update functions.
 * 
 * @param jsonStr full backup string (logs + settings)
 * @param onSuccess success callback, invoked on the main thread
 * @param onError error callback, invoked on the main thread
 */
fun WaterViewModel.restoreDataFromJson(jsonStr: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
    // Everything below sits inside one try, so a malformed string, a field of the wrong type or a
    // repository exception all end in onError instead of escaping the coroutine.
    viewModelScope.launch(Dispatchers.IO) {
        try {
            val rootObj = JSONObject(jsonStr)
            
            // Restore Logs
            if (rootObj.has("logs")) {
                // An empty array still reaches the delete loop below, which leaves no logs stored.
                // A missing "logs" key leaves the existing logs untouched.
                val logsArray = rootObj.getJSONArray("logs")
                // amountMl, timestamp and dateString are required. Every entry is read before any
                // existing log is deleted, so a missing one throws with the current logs in place.
                val logs = (0 until logsArray.length()).map { i ->
                    val obj = logsArray.getJSONObject(i)
                    // Optional fields fall back to plain water. For example, an entry with
                    // amountMl 250 and no other optional fields becomes beverageType "Water",
                    // waterEquivalency 1.0 and waterEquivalentMl 250, copied from amountMl.
                    WaterLog(
                        amountMl = obj.getInt("amountMl"),
                        timestamp = obj.getLong("timestamp"),
                        dateString = obj.getString("dateString"),
                        beverageType = if (obj.has("beverageType")) obj.getString("beverageType") else "Water",
                        waterEquivalency = if (obj.has("waterEquivalency")) obj.getDouble("waterEquivalency").toFloat() else 1.0f,
                        waterEquivalentMl = if (obj.has("waterEquivalentMl")) obj.getInt("waterEquivalentMl") else obj.getInt("amountMl")
                    )
                }
                // first() takes one snapshot of the log flow, so the loop deletes exactly the logs
                // present at this moment.
                val existingLogs = repository.getAllLogs().first()
                for (log in existingLogs) {
                    repository.deleteLog(log)
                }
                // Each insert is a separate repository call. If one throws, the deletions and
                // earlier inserts have already taken effect when onError runs.
                for (log in logs) {
                    repository.insertLog(log)
                }
            }
            
            // Restore Settings
            if (rootObj.has("settings")) {
                // Each key is optional and is applied in the order listed here. A key of the wrong
                // type throws after the logs and any earlier settings have already been written.
                val settingsObj = rootObj.getJSONObject("settings")
                if (settingsObj.has("daily_goal_ml")) {
                    updateDailyGoal(settingsObj.getInt("daily_goal_ml"))
                }
                if (settingsObj.has("haptics_sliders_enabled")) {
                    updateHapticsSlidersEnabled(settingsObj.getBoolean("haptics_sliders_enabled"))
                }
                if (settingsObj.has("haptics_buttons_enabled")) {
                    updateHapticsButtonsEnabled(settingsObj.getBoolean("haptics_buttons_enabled"))
                }
                if (settingsObj.has("haptics_goal_enabled")) {
                    updateHapticsGoalEnabled(settingsObj.getBoolean("haptics_goal_enabled"))
                }
                if (settingsObj.has("haptics_toggles_enabled")) {
                    updateHapticsTogglesEnabled(settingsObj.getBoolean("haptics_toggles_enabled"))
                }
                if (settingsObj.has("fireworks_feedback_enabled")) {
                    updateFireworksFeedbackEnabled(settingsObj.getBoolean("fireworks_feedback_enabled"))
                }
                if (settingsObj.has("app_language")) {
                    updateAppLanguage(settingsObj.getString("app_language"))
                }
                if (settingsObj.has("vibration_duration_ms")) {
                    updateVibrationDurationMs(settingsObj.getInt("vibration_duration_ms"))
                }
                if (settingsObj.has("vibration_gap_ms")) {
                    updateVibrationGapMs(settingsObj.getInt("vibration_gap_ms"))
                }
                if (settingsObj.has("vibration_strength")) {
                    updateVibrationStrength(settingsObj.getInt("vibration_strength"))
                }
                if (settingsObj.has("custom_firework_haptics_enabled")) {
                    updateCustomFireworkHapticsEnabled(settingsObj.getBoolean("custom_firework_haptics_enabled"))
                }
                if (settingsObj.has("firework_duration_ms")) {
                    updateFireworkDurationMs(settingsObj.getInt("firework_duration_ms"))
                }
                if (settingsObj.has("firework_gap_ms")) {
                    updateFireworkGapMs(settingsObj.getInt("firework_gap_ms"))
                }
                if (settingsObj.has("firework_strength")) {
                    updateFireworkStrength(settingsObj.getInt("firework_strength"))
                }
                if (settingsObj.has("navbar_corner_radius")) {
                    updateNavbarCornerRadius(settingsObj.getInt("navbar_corner_radius"))
                }
            }
            
            // Reached only when every step above has completed, and it switches to the main thread
            // before calling onSuccess.
            withContext(Dispatchers.Main) {
                onSuccess()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // An exception may carry no message, in which case this fixed text is passed
                // instead.
                onError(e.message ?: "Failed to parse backup file.")
            }
        }
    }
}
