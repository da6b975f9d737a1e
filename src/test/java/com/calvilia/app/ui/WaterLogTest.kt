/*
 * Checks the view model's water-log operations against its repository. These cover adding and
 * subtracting, moving a log's time, deleting, the selected date's list and total, the streak, the
 * weekly summary, and custom drinks. Tests insert logs straight into the repository through log
 * and insert, then wait with awaitUntil for the model's background jobs and flows. Dates are built
 * with daysAgo in the same yyyy-MM-dd form as today, so logs land on the intended days.
 */
package com.calvilia.app.ui

import com.calvilia.app.awaitUntil
import com.calvilia.app.data.WaterLog
import com.calvilia.app.newViewModel
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WaterLogTest {
    private val model = newViewModel()
    /**
     * Today's date is taken from the model, so logs written with it match the model's own day.
     */
    private val today = model.getCurrentDateString()

    /**
     * The equivalent is the amount times the factor, truncated: 200 ml at 0.5 gives 100.
     */
    private fun log(amount: Int, time: Long, date: String = today, factor: Float = 1f) = WaterLog(
        amountMl = amount, timestamp = time, dateString = date, beverageType = "Water",
        waterEquivalency = factor, waterEquivalentMl = (amount * factor).toInt()
    )

    private fun logs() = runBlocking { model.repository.getAllLogs().first() }

    @Test
    fun addThenSubtractAcrossTwoLogs() {
        model.addWaterLog(200, "Tea", 0.5f)
        awaitUntil { logs().size == 1 }
        assertEquals(100, logs()[0].waterEquivalentMl)
        // The timestamp is one second in the future, which makes this log newer than the tea log.
        runBlocking { model.repository.insertLog(log(300, System.currentTimeMillis() + 1000)) }
        // 350 takes all 300 ml from the newer log, and the remaining 50 ml comes from the tea log.
        model.subtractWaterLogAmount(350)
        // The newer 300 ml log goes whole; the older tea log keeps 150 ml, worth 75 ml of water.
        awaitUntil { logs().size == 1 && logs()[0].amountMl == 150 }
        assertEquals(75, logs()[0].waterEquivalentMl)
    }

    private fun daysAgo(days: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -days) }.time)

    private fun insert(vararg newLogs: WaterLog) = runBlocking { newLogs.forEach { model.repository.insertLog(it) } }

    @Test
    fun updateLogTimeMovesTheSameLog() {
        insert(log(250, Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 8) }.timeInMillis))
        val stored = logs().single()
        // Only the time of day changes. The check on id shows that the log is updated in place
        // rather than replaced.
        runBlocking { UpdateLogTimeAction(stored, 14, 30, model).invoke(this) }
        val moved = logs().single()
        assertEquals(stored.id, moved.id)
        val time = Calendar.getInstance().apply { timeInMillis = moved.timestamp }
        assertEquals(14 to 30, time.get(Calendar.HOUR_OF_DAY) to time.get(Calendar.MINUTE))
    }

    @Test
    fun deleteWaterLog() {
        insert(log(100, 1), log(200, 2))
        // The log is read back first, so it carries its stored id.
        model.deleteWaterLog(logs().first { it.amountMl == 100 })
        awaitUntil { logs().size == 1 }
        assertEquals(200, logs()[0].amountMl)
    }

    @Test
    fun selectedDateLogsNewestFirstAndTotalWithNullAsZero() {
        // The three logs for today are inserted out of order, and the 999 ml log is dated
        // yesterday.
        insert(log(100, 1000), log(300, 3000), log(200, 2000), log(999, 5000, daysAgo(1)))
        awaitUntil { model.selectedDateLogs.value.size == 3 }
        // The logs come back newest first by timestamp. The total of 600 leaves out yesterday's
        // 999.
        assertEquals(listOf(300, 200, 100), model.selectedDateLogs.value.map { it.amountMl })
        awaitUntil { model.selectedDateTotal.value == 600 }
        // A day with no logs gives a total of 0 and an empty list.
        model.selectedDate.value = daysAgo(5)
        awaitUntil { model.selectedDateTotal.value == 0 && model.selectedDateLogs.value.isEmpty() }
        // The app's date is handed to the widget.
        assertEquals(daysAgo(5), model.prefs.getString("widget_selected_date", null))
    }

    @Test
    fun streakCountsDaysInARowUpToYesterdayWhileTodayIsShort() {
        model.updateDailyGoal(1000)
        // Yesterday and the day before meet the goal, three days ago does not, four days ago does.
        insert(log(500, 1), log(1000, 2, daysAgo(1)), log(1200, 3, daysAgo(2)), log(400, 4, daysAgo(3)), log(1000, 5, daysAgo(4)))
        runBlocking { model.calculateStreak() }
        // Today's 500 ml is below the goal, so counting starts from yesterday and stops at three
        // days ago, giving 2.
        assertEquals(2, model.streak.value)
        // A second 500 ml today brings today to 1000, so today joins the streak and it becomes 3.
        insert(log(500, 6))
        runBlocking { model.calculateStreak() }
        assertEquals(3, model.streak.value)
    }

    @Test
    fun weeklySummaryAfterTheLogsSettle() {
        model.updateDailyGoal(500)
        // The logs fall on today (600 ml), two days ago (200 ml), six days ago (500 ml) and seven
        // days ago (900 ml).
        insert(log(600, 1), log(200, 2, daysAgo(2)), log(500, 3, daysAgo(6)), log(900, 4, daysAgo(7)))
        // The main looper runs for four seconds so the summary's pending work can complete.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS)
        awaitUntil { model.weeklyProgressSummary.value?.dailyTotals?.last()?.second == 600 }
        val summary = model.weeklyProgressSummary.value!!
        // The seven days run from six days ago up to today. The seven-day-old 900 ml falls outside
        // them. A total of exactly 500 counts as meeting the goal, so two days qualify.
        assertEquals(listOf(500, 0, 0, 0, 200, 0, 600), summary.dailyTotals.map { it.second })
        assertEquals(daysAgo(6), summary.dailyTotals.first().first)
        assertEquals(2, summary.daysGoalMet)
    }

    @Test
    fun savedCustomDrinkIsKept() {
        model.saveCustomDrink("Matcha", 0.8f, "leaf")
        assertEquals(listOf(CustomDrink("Matcha", 0.8f, "leaf")), model.customDrinks.value)
        // A new model reads the saved drink back from storage.
        assertTrue(newViewModel().customDrinks.value.contains(CustomDrink("Matcha", 0.8f, "leaf")))
    }
}
