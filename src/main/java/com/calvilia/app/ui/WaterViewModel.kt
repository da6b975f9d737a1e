/*
 * Keeps the app's settings, water logs and derived statistics for the screens, and runs haptics
 * and AI requests. Each setting is read from prefs once, into a flow registered by key. Every
 * update function writes through put, which also pushes the value into that flow. The selected
 * date drives the log list and total through transformLatest, while collectors started in init
 * keep the streak, the widget and the logs-with-goal handling running for as long as
 * viewModelScope lives.
 */
package com.calvilia.app.ui

import android.app.Application
import android.content.SharedPreferences
import android.graphics.Color
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calvilia.app.data.Content
import com.calvilia.app.data.DeepseekMessage
import com.calvilia.app.data.DeepseekRequest
import com.calvilia.app.data.DeepseekRetrofitClient
import com.calvilia.app.data.GeminiRequest
import com.calvilia.app.data.OpenaiMessage
import com.calvilia.app.data.OpenaiRequest
import com.calvilia.app.data.OpenaiRetrofitClient
import com.calvilia.app.data.Part
import com.calvilia.app.data.WaterLog
import com.calvilia.app.data.WaterRepository
import com.calvilia.app.widget.dateFormat
import com.calvilia.app.widget.todayString
import com.calvilia.app.widget.widgetPrefs
import java.time.Instant
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's state: water logs in [repository], settings in the SharedPreferences [prefs], each
 * setting also exposed as a StateFlow.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class WaterViewModel(application: Application) : AndroidViewModel(application) {

    data class ActionProposal(val type: String, val params: Map<String, String>)

    data class ChatMessage(val text: String, val isUser: Boolean)

    /** The last seven days' totals, oldest first, against the goal. */
    data class WeeklyProgressSummary(val dailyTotals: List<Pair<String, Int>>, val goal: Int) {
        /**
         * Totals of 1800, 2000 and 2500 against a goal of 2000 give 2, since reaching the goal
         * exactly counts.
         */
        val daysGoalMet: Int get() = dailyTotals.count { it.second >= goal }
    }

    /**
     * Declared before every setting and before the custom drink and reminder fields, because their
     * initialisers read prefs and Kotlin runs initialisers in declaration order.
     */
    val prefs: SharedPreferences = widgetPrefs(application)
    val repository: WaterRepository = WaterRepository.getInstance(application)
    /**
     * Throws while the view model is being built if the system returns no Vibrator service.
     */
    private val vibrator: Vibrator = application.getSystemService(Vibrator::class.java)!!

    private val settingFlows = HashMap<String, MutableStateFlow<Any?>>()

    @Suppress("UNCHECKED_CAST")
    private fun <T> setting(key: String, default: T): StateFlow<T> {
        // The default's runtime type picks the getter. A key must therefore keep the type it was
        // first read with, or SharedPreferences throws a ClassCastException when it is next read.
        val stored: Any? = when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.getString(key, default as String)
        }
        // Registering the flow here is what lets a later put update it; a second call for the same
        // key replaces the registration.
        return MutableStateFlow(stored).also { settingFlows[key] = it } as StateFlow<T>
    }

    private fun put(key: String, value: Any) {
        prefs.edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
        // apply writes to disk in the background, but the in-memory preferences and this flow
        // change at once. Keys with no registered flow are skipped.
        settingFlows[key]?.value = value
    }

    val dailyGoal = setting("daily_goal_ml", 2000)
    val oledMode = setting("oled_mode", false)
    val blurEffectEnabled = setting("blur_effect", true)
    val hapticMode = MutableStateFlow(HapticMode.fromString(prefs.getString("haptic_mode", null) ?: "DEFAULT"))
    /**
     * A stored name that matches no entry, or no stored name at all, falls back to NORMAL.
     */
    val enhancedHapticStrength = MutableStateFlow(
        EnhancedHapticStrength.entries.firstOrNull { it.name == prefs.getString("enhanced_haptic_strength", null) }
            ?: EnhancedHapticStrength.NORMAL
    )
    val showWaterRemaining = setting("water_remaining", true)
    val rainbowBorderEnabled = setting("rainbow_border", false)
    val keepCircleInsideOpaque = setting("keep_circle_inside_opaque", false)
    val remindersEnabled = setting("reminders", false)
    val reminderInterval = setting("reminder_interval", 60)
    val quickAddAmount = setting("quick_add", 250)
    val fluidOuncesEnabled = setting("fluid_ounces", false)
    val themeMode = setting("theme_mode", "SYSTEM")
    val appTheme = setting("app_theme", "DYNAMIC")
    val appThemePaletteIndex = setting("app_theme_palette_index", 0)
    val boxBgPaletteChoice = setting("box_bg_palette_choice", 0)
    val boxBgSource = setting("box_bg_source", "THEME")
    val boxBgOledEnabled = setting("box_bg_oled_enabled", false)
    val fartModeEnabled = setting("fart_mode", false)
    val voiceModeEnabled = setting("voice_mode", false)
    val appLanguage = setting("app_language", "en")
    val hapticsSlidersEnabled = setting("haptics_sliders_enabled", true)
    val hapticsButtonsEnabled = setting("haptics_buttons_enabled", true)
    val hapticsGoalEnabled = setting("haptics_goal_enabled", true)
    val hapticsTogglesEnabled = setting("haptics_toggles_enabled", true)
    val fireworksFeedbackEnabled = setting("fireworks_feedback_enabled", true)
    val vibrationDurationMs = setting("vibration_duration_ms", 30)
    val vibrationGapMs = setting("vibration_gap_ms", 60)
    val vibrationStrength = setting("vibration_strength", 160)
    val customFireworkHapticsEnabled = setting("custom_firework_haptics_enabled", false)
    val fireworkDurationMs = setting("firework_duration_ms", 40)
    val fireworkGapMs = setting("firework_gap_ms", 80)
    val fireworkStrength = setting("firework_strength", 255)
    val navbarCornerRadius = setting("navbar_corner_radius", 28)
    val settingsDividerStyle = setting("settings_divider_style", "STRAIGHT")
    val staticThemeSeed = setting("static_theme_seed", 0xFF2196F3.toInt())
    val progressCircleThemeColor = setting("progress_circle_theme_color", 0xFF03A9F4.toInt())
    /** Per shape A–D, its red, green and blue as 0..1 floats. */
    val shapeRgb = "ABCD".associate { letter ->
        letter.toString() to listOf("r", "g", "b").map { setting("shape_${letter.lowercaseChar()}_$it", 1f) }
    }

    /**
     * Each update writes through put, so its StateFlow above changes in the same call.
     */
    fun updateDailyGoal(goal: Int) = put("daily_goal_ml", goal)
    fun updateOledMode(enabled: Boolean) = put("oled_mode", enabled)
    fun updateBlurEffectEnabled(enabled: Boolean) = put("blur_effect", enabled)
    /**
     * hapticMode is not built with setting, so put cannot find it; its flow is set by hand here,
     * and the enhanced strength below is handled the same way.
     */
    fun updateHapticMode(mode: HapticMode) = put("haptic_mode", mode.name).also { hapticMode.value = mode }
    fun updateEnhancedHapticStrength(strength: EnhancedHapticStrength) =
        put("enhanced_haptic_strength", strength.name).also { enhancedHapticStrength.value = strength }
    fun updateShowWaterRemaining(enabled: Boolean) = put("water_remaining", enabled)
    fun updateRainbowBorderEnabled(enabled: Boolean) = put("rainbow_border", enabled)
    fun updateKeepCircleInsideOpaque(enabled: Boolean) = put("keep_circle_inside_opaque", enabled)
    fun updateReminders(enabled: Boolean) = put("reminders", enabled)
    fun updateReminderInterval(minutes: Int) = put("reminder_interval", minutes)
    fun updateQuickAddAmount(amount: Int) = put("quick_add", amount)
    fun updateFluidOuncesEnabled(enabled: Boolean) = put("fluid_ounces", enabled)
    fun updateThemeMode(mode: String) = put("theme_mode", mode)
    fun updateAppTheme(theme: String) = put("app_theme", theme)
    fun updateAppThemePaletteIndex(index: Int) = put("app_theme_palette_index", index)
    fun updateBoxBgPaletteChoice(choice: Int) = put("box_bg_palette_choice", choice)
    fun updateBoxBgSource(source: String) = put("box_bg_source", source)
    fun updateBoxBgOledEnabled(enabled: Boolean) = put("box_bg_oled_enabled", enabled)
    fun updateFartModeEnabled(enabled: Boolean) = put("fart_mode", enabled)
    fun updateVoiceModeEnabled(enabled: Boolean) = put("voice_mode", enabled)
    fun updateAppLanguage(language: String) = put("app_language", language)
    fun updateHapticsSlidersEnabled(enabled: Boolean) = put("haptics_sliders_enabled", enabled)
    fun updateHapticsButtonsEnabled(enabled: Boolean) = put("haptics_buttons_enabled", enabled)
    fun updateHapticsGoalEnabled(enabled: Boolean) = put("haptics_goal_enabled", enabled)
    fun updateHapticsTogglesEnabled(enabled: Boolean) = put("haptics_toggles_enabled", enabled)
    fun updateFireworksFeedbackEnabled(enabled: Boolean) = put("fireworks_feedback_enabled", enabled)
    fun updateVibrationDurationMs(ms: Int) = put("vibration_duration_ms", ms)
    fun updateVibrationGapMs(ms: Int) = put("vibration_gap_ms", ms)
    fun updateVibrationStrength(strength: Int) = put("vibration_strength", strength)
    fun updateCustomFireworkHapticsEnabled(enabled: Boolean) = put("custom_firework_haptics_enabled", enabled)
    fun updateFireworkDurationMs(ms: Int) = put("firework_duration_ms", ms)
    fun updateFireworkGapMs(ms: Int) = put("firework_gap_ms", ms)
    fun updateFireworkStrength(strength: Int) = put("firework_strength", strength)
    fun updateNavbarCornerRadius(radius: Int) = put("navbar_corner_radius", radius)
    fun updateStaticThemeSeed(color: Int) = put("static_theme_seed", color)
    fun updateProgressCircleThemeColor(color: Int) = put("progress_circle_theme_color", color)
    fun updateShapeRGB(letter: String, r: Float, g: Float, b: Float) {
        // For letter "A" this writes shape_a_r, shape_a_g and shape_a_b. Lowercasing makes them
        // match the keys shapeRgb registered, so each channel flow updates.
        listOf("r" to r, "g" to g, "b" to b).forEach { (channel, value) -> put("shape_${letter.lowercase()}_$channel", value) }
    }

    /** `#RRGGBB`, `RRGGBB` or `#AARRGGBB` as an ARGB int; null when the text is no colour. */
    fun parseHexColor(hex: String): Int? {
        val digits = hex.trim().removePrefix("#")
        // The hex check rejects signs and other characters that toLong would accept or throw on,
        // so bad text returns null instead of throwing.
        if (digits.isEmpty() || !digits.all { Character.digit(it, 16) >= 0 }) return null
        return when (digits.length) {
            // Six digits get full alpha, so "#336699" gives 0xFF336699. Eight digits keep their
            // own alpha: "80FF0000" becomes 0x80FF0000, a negative Int because the top bit is set.
            // Other lengths, such as 3, return null.
            6 -> (0xFF000000 or digits.toLong(16)).toInt()
            8 -> digits.toLong(16).toInt()
            else -> null
        }
    }

    /**
     * Each channel is clamped first, so (300, -5, 128) gives red 255, green 0 and blue 128.
     */
    fun parseRgbColor(r: Int, g: Int, b: Int): Int = Color.rgb(r.coerceIn(0, 255), g.coerceIn(0, 255), b.coerceIn(0, 255))

    /**
     * For example, 0xFF3366CC gives (0.2, 0.4, 0.8); alpha is ignored.
     */
    fun intToRgbFloats(color: Int): Triple<Float, Float, Float> =
        Triple(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f)

    // Water log

    fun getCurrentDateString(): String = todayString()

    val selectedDate = MutableStateFlow(getCurrentDateString())

    /** The selected date's logs, newest first. */
    val selectedDateLogs: StateFlow<List<WaterLog>> = selectedDate.transformLatest(LogsForDateTransform(this))
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The selected date's water-equivalent total, 0 without logs. */
    val selectedDateTotal: StateFlow<Int> = IntakeMapFlow(selectedDate.transformLatest(TotalIntakeForDateTransform(this)))
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    private val _streak = MutableStateFlow(0)
    val streak: StateFlow<Int> = _streak

    private val _weeklyProgressSummary = MutableStateFlow<WeeklyProgressSummary?>(null)
    val weeklyProgressSummary: StateFlow<WeeklyProgressSummary?> = _weeklyProgressSummary
    /**
     * The logs and goal the current summary was built from, compared by value so an unchanged
     * input can skip the rebuild.
     */
    private var weeklySummarySource: Pair<List<WaterLog>, Int>? = null

    private val _customDrinks = MutableStateFlow(readCustomDrinks())
    val customDrinks: StateFlow<List<CustomDrink>> = _customDrinks

    private val _customReminders = MutableStateFlow(readCustomReminders())
    val customReminders: StateFlow<List<String>> = _customReminders

    /**
     * Both are public mutable flows, so any caller can set a pending proposal or an update status
     * directly.
     */
    val _pendingProposal = MutableStateFlow<List<ActionProposal>?>(null)
    val _updateStatus = MutableStateFlow<UpdateStatus?>(null)

    init {
        // getAllLogs queries again after every write, so this collector sees each change to the
        // table.
        viewModelScope.launch { repository.getAllLogs().collect(StreakCollector(this@WaterViewModel)) }
        viewModelScope.launch { selectedDate.collect(SelectedDateCollector(this@WaterViewModel)) }
        // selectedDateTotal is a StateFlow, so this collector receives only changed totals.
        viewModelScope.launch { selectedDateTotal.collect(WidgetRefreshCollector(this@WaterViewModel)) }
        viewModelScope.launch {
            // The Ref holders are created once, outside collect, so what handleLogsAndGoal stores
            // in them carries over between emissions; isFirst starts true.
            val isFirst = Ref.BooleanRef().apply { element = true }
            val lastLogsHash = Ref.IntRef()
            val lastGoal = Ref.IntRef()
            // combine emits whenever either the log list or the daily goal changes, pairing the
            // latest of each.
            repository.getAllLogs().combine(dailyGoal, ::pairLogsWithGoal)
                .collect { handleLogsAndGoal(it, isFirst, lastLogsHash, lastGoal, this@WaterViewModel) }
        }
    }

    fun addWaterLog(amount: Int, beverage: String, factor: Float) {
        viewModelScope.launch {
            // The id defaults to 0, so the repository assigns a new one. For example, 250 ml at
            // factor 0.8 stores a water equivalent of 200, rounded to the nearest ml.
            repository.insertLog(
                WaterLog(
                    amountMl = amount,
                    timestamp = System.currentTimeMillis(),
                    dateString = getCurrentDateString(),
                    beverageType = beverage,
                    waterEquivalency = factor,
                    waterEquivalentMl = (amount * factor).roundToInt()
                )
            )
        }
    }

    /** Takes [amount] ml away from today's logs, newest first: whole logs are deleted, the last shrunk. */
    fun subtractWaterLogAmount(amount: Int) {
        viewModelScope.launch {
            var remaining = amount
            // first() takes one snapshot of today's logs, so the deletes and inserts below do not
            // feed back into this loop.
            for (log in repository.getLogsForDate(getCurrentDateString()).first().sortedWith(SubtractLogsByTimestampDesc())) {
                if (remaining <= 0) break
                // Removing 300 ml from logs of 200 and 250, newest first, deletes the 200 ml log,
                // leaving 100, then rewrites the 250 ml log as 150.
                if (log.amountMl <= remaining) {
                    repository.deleteLog(log)
                    remaining -= log.amountMl
                } else {
                    val left = log.amountMl - remaining
                    // The copy keeps its id, so the insert replaces the row, and the water
                    // equivalent is recomputed from the log's own factor.
                    repository.insertLog(log.copy(amountMl = left, waterEquivalentMl = (left * log.waterEquivalency).roundToInt()))
                    remaining = 0
                }
            }
        }
    }

    fun deleteWaterLog(log: WaterLog) {
        viewModelScope.launch { repository.deleteLog(log) }
    }

    /** Days in a row, ending today (or yesterday while today is short of the goal), that met the goal. */
    suspend fun calculateStreak() {
        // The lookups below match only if dateFormat produces the same strings the logs store in
        // dateString.
        val totals = dailyTotals(repository.getAllLogs().first())
        val goal = dailyGoal.value
        val day = Calendar.getInstance()
        val format = dateFormat()
        // With a goal of 2000, totals of 1500 today, 2100 yesterday, 2500 the day before and then
        // 0 give a streak of 2. With today at 2000, counting starts today and the streak is 3.
        if ((totals[format.format(day.time)] ?: 0) < goal) day.add(Calendar.DAY_OF_MONTH, -1)
        var streak = 0
        // A date without logs counts as 0, which ends the count at the first such day for any
        // positive goal.
        while ((totals[format.format(day.time)] ?: 0) >= goal) {
            streak++
            day.add(Calendar.DAY_OF_MONTH, -1)
        }
        _streak.value = streak
    }

    suspend fun refreshWeeklyProgressSummary(force: Boolean) {
        val source = repository.getAllLogs().first() to dailyGoal.value
        // Skips the rebuild when the call is not forced, the logs and goal equal the last ones
        // used, and a summary already exists.
        if (!force && source == weeklySummarySource && _weeklyProgressSummary.value != null) return
        val totals = dailyTotals(source.first)
        // Starting six days back and stepping one day forward per entry yields seven dates, from
        // six days ago up to today, with 0 for days without logs.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -6) }
        val format = dateFormat()
        val week = List(7) {
            val date = format.format(day.time)
            day.add(Calendar.DAY_OF_MONTH, 1)
            date to (totals[date] ?: 0)
        }
        // The cache key is stored together with the new summary, so the next unforced call
        // compares against it.
        weeklySummarySource = source
        _weeklyProgressSummary.value = WeeklyProgressSummary(week, source.second)
    }

    /**
     * Logs of 200 and 300 on one date and 500 on another give a total of 500 for each date.
     */
    private fun dailyTotals(logs: List<WaterLog>): Map<String, Int> =
        logs.groupBy { it.dateString }.mapValues { (_, dayLogs) -> dayLogs.sumOf { it.waterEquivalentMl } }

    fun updateHomeScreenWidget() {
        viewModelScope.launch { refreshWidgetsA(getApplication()) }
    }

    fun saveCustomDrink(name: String, factor: Float, iconName: String) {
        // Appends without checking names, so saving an existing name adds a second entry; the
        // whole list is then written back as one JSON array.
        val drinks = _customDrinks.value + CustomDrink(name, factor, iconName)
        val json = JSONArray()
        drinks.forEach { json.put(JSONObject().put("name", it.name).put("factor", it.factor.toDouble()).put("iconName", it.iconName)) }
        prefs.edit().putString("custom_drinks", json.toString()).apply()
        _customDrinks.value = drinks
    }

    private fun readCustomDrinks(): List<CustomDrink> {
        // With nothing stored, this reads as an empty array. Malformed JSON or a missing field
        // throws JSONException while the view model is being built.
        val json = JSONArray(prefs.getString("custom_drinks", null) ?: "[]")
        return List(json.length()) {
            val drink = json.getJSONObject(it)
            CustomDrink(drink.getString("name"), drink.getDouble("factor").toFloat(), drink.getString("iconName"))
        }
    }

    private fun readCustomReminders(): List<String> {
        val json = JSONArray(prefs.getString("custom_reminders", null) ?: "[]")
        return List(json.length()) { json.getString(it) }
    }

    // Haptics

    fun triggerButtonHaptic() = vibrate(CustomHapticType.BUTTON, "haptics_buttons_enabled")
    fun triggerToggleLightHaptic() = vibrate(CustomHapticType.TOGGLE_LIGHT, "haptics_toggles_enabled")
    fun triggerToggleSnapHaptic() = vibrate(CustomHapticType.TOGGLE_SNAP, "haptics_toggles_enabled")
    /**
     * Goal, woop and rainfall share the goal switch, while the toggle and tab haptics share the
     * toggles switch.
     */
    fun triggerGoalHaptic() = vibrate(CustomHapticType.GOAL, "haptics_goal_enabled")
    fun triggerFireworksHaptic() = vibrate(CustomHapticType.FIREWORKS, "fireworks_feedback_enabled")
    fun triggerWoopHaptic() = vibrate(CustomHapticType.WOOP, "haptics_goal_enabled")
    fun triggerRainfallHaptic() = vibrate(CustomHapticType.RAINFALL, "haptics_goal_enabled")
    /**
     * tab is clamped to 0..4 and added to TAB_TRACK's ordinal, so this relies on the five tab
     * entries following TAB_TRACK in declaration order; tab 7 plays the fifth.
     */
    fun triggerTabClickHaptic(tab: Int) =
        vibrate(CustomHapticType.entries[CustomHapticType.TAB_TRACK.ordinal + tab.coerceIn(0, 4)], "haptics_toggles_enabled")

    fun stopContinuousHapticTest() = vibrator.cancel()

    private fun vibrate(type: CustomHapticType, enabledKey: String) {
        // The switch is read straight from prefs with a default of true, so a key that was never
        // written leaves that haptic on.
        if (!prefs.getBoolean(enabledKey, true)) return
        // The firework settings replace the general ones only for FIREWORKS, and only while custom
        // firework haptics are enabled.
        val firework = type == CustomHapticType.FIREWORKS && customFireworkHapticsEnabled.value
        val duration = if (firework) fireworkDurationMs.value else vibrationDurationMs.value
        val gap = if (firework) fireworkGapMs.value else vibrationGapMs.value
        var strength = (if (firework) fireworkStrength.value else vibrationStrength.value).toFloat()
        // Strength 160 becomes 240 with STRONG; with MAXIMUM it becomes 320, which the amplitude
        // clamp below cuts to 255.
        if (hapticMode.value == HapticMode.ENHANCED) strength *= enhancedHapticStrength.value.scale
        // Pulses and the length of each, relative to the duration setting
        val (pulses, length) = when (type) {
            CustomHapticType.TOGGLE_LIGHT, CustomHapticType.LIGHT_TICK -> 1 to 0.5f
            CustomHapticType.TOGGLE_SNAP -> 2 to 0.8f
            CustomHapticType.WOOP -> 2 to 1.5f
            CustomHapticType.GOAL -> 3 to 1.5f
            CustomHapticType.FIREWORKS -> 5 to 1f
            CustomHapticType.RAINFALL -> 6 to 0.5f
            // Length grows by a quarter per step from TAB_TRACK's ordinal, so with the tabs in
            // order the lengths run 1.0, 1.25, 1.5, 1.75 and 2.0.
            CustomHapticType.TAB_TRACK, CustomHapticType.TAB_STATS, CustomHapticType.TAB_AI,
            CustomHapticType.TAB_REMINDERS, CustomHapticType.TAB_SETTINGS ->
                1 to 1f + 0.25f * (type.ordinal - CustomHapticType.TAB_TRACK.ordinal)
            else -> 1 to 1f
        }
        // Even slots are pauses and odd slots are pulses; the first pause is 0, so vibration
        // starts at once. GOAL with duration 30 and gap 60 gives timings 0, 45, 60, 45, 60, 45.
        val timings = LongArray(pulses * 2) { if (it % 2 == 1) (duration * length).toLong().coerceAtLeast(1) else if (it == 0) 0L else gap.toLong() }
        // Pauses get amplitude 0. Pulses get at least 1, since 0 would leave a pulse silent, and
        // at most 255, the highest amplitude createWaveform accepts.
        val amplitudes = IntArray(pulses * 2) { if (it % 2 == 1) strength.roundToInt().coerceIn(1, 255) else 0 }
        vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1))
    }

    // Updates

    /** Whether the ISO-8601 instant [publishedAt] is after [lastInstalled]; a blank one counts as older. */
    fun isNewerThan(publishedAt: String, lastInstalled: String): Boolean =
        lastInstalled.isBlank() || Instant.parse(publishedAt).isAfter(Instant.parse(lastInstalled))

    // AI

    /**
     * Sends [prompt] to the provider chosen in settings and returns its reply; each
     * `<add_reminder>` text of the reply is kept as a custom reminder. A failed request throws.
     */
    suspend fun sendSilentAiRequest(prompt: String): String {
        // An unset provider means Gemini, and any value other than deepseek or openai also goes to
        // Gemini. A reply with no text becomes an empty string.
        val reply = when (prefs.getString("ai_provider", "gemini")) {
            "deepseek" -> DeepseekRetrofitClient.service.createChatCompletion(
                "Bearer " + prefs.getString("deepseek_api_key", ""),
                DeepseekRequest(prefs.getString("deepseek_model", null) ?: "deepseek-chat", listOf(DeepseekMessage("user", prompt)))
            ).choices?.firstOrNull()?.message?.content
            "openai" -> OpenaiRetrofitClient.service.createChatCompletion(
                "Bearer " + prefs.getString("openai_api_key", ""),
                OpenaiRequest(prefs.getString("openai_model", null) ?: "gpt-4o-mini", listOf(OpenaiMessage("user", prompt)))
            ).choices?.firstOrNull()?.message?.content
            else -> SafeGenerateContentResponseTask(
                prefs.getString("gemini_model", null) ?: "gemini-2.0-flash",
                prefs.getString("gemini_api_key", "") ?: "",
                GeminiRequest(contents = listOf(Content(role = "user", parts = listOf(Part(prompt)))))
            ).run().candidates?.firstOrNull()?.content?.parts?.mapNotNull { it.text }?.joinToString("")
        } ?: ""
        // The match is non-greedy and spans line breaks: "<add_reminder> Drink water
        // </add_reminder>x<add_reminder></add_reminder>" yields only "Drink water", since blank
        // matches are dropped.
        val reminders = Regex("<add_reminder>(.*?)</add_reminder>", RegexOption.DOT_MATCHES_ALL)
            .findAll(reply).map { it.groupValues[1].trim() }.filter { it.isNotEmpty() }.toList()
        if (reminders.isNotEmpty()) {
            // Appends without removing duplicates, then writes the whole list back as one JSON
            // array before updating the flow.
            val all = _customReminders.value + reminders
            prefs.edit().putString("custom_reminders", JSONArray(all).toString()).apply()
            _customReminders.value = all
        }
        return reply
    }
}
