/*
 * Drives the home-screen widget through AppWidgetManager's shadow. Each test binds a new widget
 * id, sends the update broadcast, and waits until the rendered views show the stored date. It then
 * clicks text views through the nearest clickable ancestor and compares the on-screen texts with
 * the state that widgetStates emits. The last test calls CircularProgressGenerator directly: it
 * checks the centre lines, the sweep angle and the bitmap size, and that no white text pixel falls
 * outside the inner circle.
 */
package com.calvilia.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl
import com.calvilia.app.app
import com.calvilia.app.awaitUntil
import com.calvilia.app.data.WaterLog
import com.calvilia.app.data.WaterRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.hypot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The widget as Android runs it: a widget bound to the receiver gets APPWIDGET_UPDATE, Glance draws
 * it into RemoteViews for AppWidgetManager, and its views' clicks run the actions.
 */
@RunWith(RobolectricTestRunner::class)
class WaterTrackerWidgetTest {
    /**
     * The shadow keeps the views last drawn for each bound id, and texts() reads from it.
     */
    private val shadow = shadowOf(AppWidgetManager.getInstance(app))
    private val id = ++lastId
    private val prefs = widgetPrefs(app)

    /**
     * Flattens the view tree depth first, with each parent before its children, so texts keep
     * screen order.
     */
    private fun views(view: View?): List<View> =
        listOfNotNull(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts() = views(shadow.getViewFor(id)).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * This takes the first emission, which is the state as currently stored.
     */
    private fun state() = runBlocking { widgetStates(app).first() }

    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.time)

    private fun startWidget() {
        // Glance runs its sessions through WorkManager: drop the one of an earlier test's application,
        // then start it as the manifest's start-up entry does.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // The delegate is cleared along with the default instance, so the initializer below builds
        // a new one for this application.
        WorkManagerImpl.setDelegate(null)
        WorkManagerInitializer().create(app)
        val provider = ComponentName(app, WaterTrackerWidgetReceiver::class.java)
        // The provider must be installed before an id can be bound to it.
        shadow.addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        shadow.bindAppWidgetId(id, provider)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // The widget has drawn once it shows the date held in the widget preferences.
        awaitUntil { texts().contains(widgetDate(prefs)) }
    }

    private fun click(text: String) {
        // This takes the first TextView with exactly this text and fails if there is none.
        var view: View? = views(shadow.getViewFor(id)).first { it is TextView && it.text.toString() == text }
        // The click listener may sit on a container rather than on the text view, so the loop
        // climbs parents until it finds one.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    private fun show(): String {
        val s = state()
        // The ring lines are worked out from the stored state, the same way the widget draws them.
        val ring = CircularProgressGenerator.centerLines(s.current, s.goal, s.progress, s.appLanguage, true, "left")
        return "widget shows ${texts()}, ring $ring of ${s.goal} ml"
    }

    /** The README's start: prints the widget, clicks ▶ and the pill, prints it again. */
    @Test
    fun start() {
        startWidget()
        println(show())
        click("▶")
        // ▶ from today moves to tomorrow, so forward moves are not stopped at today.
        awaitUntil { texts().contains(day(1)) }
        click("250")
        awaitUntil { state().current == 250 }
        println(show())
    }

    @Test
    fun showsTheStoredTotalAgainstTheGoal() {
        // The quick-add amount of 330 shows up as the pill's label.
        prefs.edit().putInt("daily_goal_ml", 1000).putInt("quick_add", 330).commit()
        runBlocking {
            // 800 ml of juice at 0.75 is worth 600 ml, and the widget's current total uses that
            // equivalent, not the raw amount.
            WaterRepository.getInstance(app).insertLog(WaterLog(amountMl = 800, timestamp = 1, dateString = day(0), beverageType = "Juice", waterEquivalency = 0.75f, waterEquivalentMl = 600))
        }
        startWidget()
        assertEquals(listOf("◀", day(0), "▶", "Quick add (ml)", "330"), texts())
        assertEquals(WaterTrackerWidgetState(day(0), 600, 1000, "en", 330), state())
    }

    @Test
    fun arrowsMoveTheDateAndTappingItReturnsToToday() {
        startWidget()
        click("◀")
        awaitUntil { texts().contains(day(-1)) }
        click("◀")
        awaitUntil { texts().contains(day(-2)) }
        click("▶")
        awaitUntil { texts().contains(day(-1)) }
        // Tapping the date returns to today and also stores it for the app.
        click(day(-1))
        awaitUntil { texts().contains(day(0)) }
        assertEquals(day(0), prefs.getString("widget_selected_date", null))
    }

    @Test
    fun pillAddsWaterToTheWidgetsDate() {
        startWidget()
        click("◀")
        awaitUntil { texts().contains(day(-1)) }
        click("250")
        awaitUntil { state().current == 250 }
        val log = runBlocking { WaterRepository.getInstance(app).getAllLogs().first() }.single()
        // The pill logs plain water on the widget's selected date, not on today.
        assertEquals(listOf(day(-1), "Water", "250"), listOf(log.dateString, log.beverageType, log.waterEquivalentMl.toString()))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun ringTextFollowsDisplayModeAndLanguageAndArcStopsAtFullCircle() {
        // At 400 of 1000, the lines are "40%" and 1000 − 400 = 600 ml left.
        assertEquals(listOf("40%", "600 ml left"), CircularProgressGenerator.centerLines(400, 1000, 0.4f, "en", true, "left"))
        // With the percentage hidden, only one line remains, worded by the "drunk" mode.
        assertEquals(listOf("400 ml drunk"), CircularProgressGenerator.centerLines(400, 1000, 0.4f, "en", false, "drunk"))
        // Above the goal, the percentage goes past 100 while the amount left stays at 0.
        assertEquals(listOf("150%", "0 ml απομένουν"), CircularProgressGenerator.centerLines(1500, 1000, 1.5f, "el", true, "left"))
        // The sweep is capped at a full circle, while 0.25 gives 90°.
        assertEquals(360f, CircularProgressGenerator.sweepAngle(1.5f))
        assertEquals(90f, CircularProgressGenerator.sweepAngle(0.25f))
        val small = CircularProgressGenerator.generateCircularProgressBitmap(app, 0, 1000, 0f, "en", true, 1, "left")
        val large = CircularProgressGenerator.generateCircularProgressBitmap(app, 0, 1000, 0f, "en", true, 2, "left")
        assertTrue(small.width < large.width)
        // The long Greek line shrinks to stand inside the ring's inner circle (radius 0.38 of the side).
        val greek = CircularProgressGenerator.generateCircularProgressBitmap(app, 450, 2200, 450 / 2200f, "el", true, 2, "left")
        val centre = greek.width / 2f
        // Distances are measured from pixel centres, hence the 0.5 offsets.
        val textOutside = (0 until greek.width).flatMap { x -> (0 until greek.height).map { y -> x to y } }
            .count { (x, y) -> greek.getPixel(x, y) == Color.WHITE && hypot(x + 0.5f - centre, y + 0.5f - centre) > 0.38f * greek.width }
        assertEquals(0, textOutside)
    }

    companion object {
        /** Each test binds its own widget id, so no session of an earlier test answers it. */
        private var lastId = 0
    }
}
