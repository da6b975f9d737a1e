/*
 * Renders the app's Compose controls and gesture handlers under Robolectric, drives them with
 * clicks, swipes and taps, and checks what they wrote or how tall they laid out. Each test builds
 * its own state with mutableStateOf and similar calls, hands it in, and reads it back in runOnIdle
 * once the UI has settled. The model comes from newViewModel and carries the preferences that some
 * controls read or write. WallpaperShadow replaces WallpaperManager.setBitmap, so the wallpaper
 * test can read back the exact bitmap it was given.
 */
package com.calvilia.app.ui

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.unit.dp
import com.calvilia.app.app
import com.calvilia.app.newViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class ControlsTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * JUnit 4 builds a new instance of the class for each test, so every test starts with a model
     * from a fresh newViewModel call.
     */
    private val model = newViewModel()

    @Test
    fun multiWayToggleSelectsAnotherOptionWithSnapAndIgnoresTheSelectedOne() {
        val selected = mutableIntStateOf(0)
        var snaps = 0
        // The last lambda counts snaps, so the assertion can show that a tap on an option gives
        // exactly one snap.
        rule.setContent { MultiWayToggle(selected.intValue, listOf("Day", "Week", "Month"), { selected.intValue = it }, {}, { snaps++ }) }
        rule.onNodeWithText("Week").performClick()
        // The second tap lands on the option that is already selected, so it must neither select
        // nor snap again, and the pair stays 1 to 1.
        rule.onNodeWithText("Week").performClick()
        rule.runOnIdle { assertEquals(1 to 1, selected.intValue to snaps) }
    }

    @Test
    fun titleFaceToggleTapSelectsAndATapOnTheThumbKeepsTheSixth() {
        val selected = mutableIntStateOf(0)
        val chosen = mutableListOf<Int>()
        // chosen records every selection in order, so repeated or unwanted selections show up in
        // the list.
        rule.setContent { TitleFaceToggle(selected.intValue, "en", 8, { chosen += it; selected.intValue = it }, {}, {}) }
        rule.onNodeWithText("Auto").performClick()
        // After the first tap, the thumb sits on "Auto". A press that moves one pixel there must
        // not select again, so only the first tap's index 5 is recorded.
        rule.onNodeWithText("Auto").performTouchInput { down(center); moveBy(Offset(1f, 0f)); up() }
        rule.runOnIdle { assertEquals(listOf(5), chosen) }
    }

    @Test
    fun dividersTakeTheHeightOfTheirStyle() {
        val style = mutableStateOf("STRAIGHT")
        // The style is stored before gapsModel is built, because SettingsDivider takes its style
        // from the model it is given, and a new model reads the stored value.
        model.prefs.edit().putString("settings_divider_style", "GAPS").commit()
        val gapsModel = newViewModel()
        rule.setContent {
            CompositionLocalProvider(LocalSettingsDividerStyle provides style.value, LocalSettingsGapScale provides 1.5f) {
                Column {
                    CalviLiaDivider(Modifier.testTag("calvilia"), style = style.value)
                    HorizontalDivider(Modifier.testTag("horizontal"), verticalPadding = 8.dp)
                    SettingsDivider(gapsModel, Modifier.testTag("settings"))
                }
            }
        }
        // Under STRAIGHT, CalviLiaDivider is 25 dp, HorizontalDivider with 8 dp padding is 17 dp,
        // and the GAPS-styled SettingsDivider is 18 dp.
        rule.onNodeWithTag("calvilia").assertHeightIsEqualTo(25.dp)
        rule.onNodeWithTag("horizontal").assertHeightIsEqualTo(17.dp)
        rule.onNodeWithTag("settings").assertHeightIsEqualTo(18.dp)
        // Only the provided style changes here. HorizontalDivider gets no style argument, so its
        // new height shows that it follows LocalSettingsDividerStyle.
        style.value = "SQUIGGLY"
        rule.onNodeWithTag("calvilia").assertHeightIsEqualTo(30.dp)
        rule.onNodeWithTag("horizontal").assertHeightIsEqualTo(22.dp)
        style.value = "GAPS"
        // Under GAPS the two dividers move in opposite directions: CalviLiaDivider shrinks to 18
        // dp while HorizontalDivider grows to 24 dp.
        rule.onNodeWithTag("calvilia").assertHeightIsEqualTo(18.dp)
        rule.onNodeWithTag("horizontal").assertHeightIsEqualTo(24.dp)
    }

    @Test
    fun searchCardClickRoutesByKey() {
        val events = mutableListOf<String>()
        // Each Triple holds the title shown, a subtitle and the routing key.
        val items = listOf(Triple("Goal", "Daily goal", "goal_dialog"), Triple("Backup", "Drive", "backup"), Triple("Haptics", "Feel", "haptics"))
        // The expected event list traces each click in turn. Goal dismisses and then opens the
        // goal callback. Backup navigates with null and then dismisses. Haptics navigates with its
        // own key and then dismisses.
        val item = SettingsSearchCardItem(items, model, { events += "dismiss" }, { events += "goal" }, { events += "nav:$it" }, false)
        // The item is called as a composable with the LazyItemScope and the row index.
        rule.setContent { LazyColumn { items(items.size) { item(this, it) } } }
        items.forEach { rule.onNodeWithText(it.first).performClick() }
        rule.runOnIdle { assertEquals(listOf("dismiss", "goal", "nav:null", "dismiss", "nav:haptics", "dismiss"), events) }
    }

    @Test
    fun searchTextClickSetsTheQuery() {
        val query = mutableStateOf("old")
        // The query starts as "old", so the assertion shows the click replaced it rather than
        // found it already set.
        val item = SettingsSearchTextItem(listOf("How much water?"), true, model, query)
        rule.setContent { LazyColumn { items(1) { item(this, it) } } }
        rule.onNodeWithText("How much water?").performClick()
        rule.runOnIdle { assertEquals("How much water?", query.value) }
    }

    @Test
    fun swipePastTheThresholdChangesTabAndStopsAtTheEnds() {
        // The test starts on tab 3 with the "haptics" sub page open, so it can check that a tab
        // change also clears the sub page.
        val tab = mutableIntStateOf(3)
        val subPage = mutableStateOf<String?>("haptics")
        rule.setContent {
            val scope = rememberCoroutineScope()
            val animatable = Animatable(0f)
            Box(Modifier.size(400.dp).testTag("pager").pointerInput(Unit) {
                detectWaterTrackerSwipe(scope, mutableStateOf(false), mutableFloatStateOf(0f), animatable, mutableStateOf(false), 100f,
                    model, object : androidx.compose.runtime.MutableState<Int> by mutableStateOf(0) {
                        override var value: Int get() = tab.intValue; set(v) { tab.intValue = v }
                    }, mutableStateOf(false), subPage)
            })
        }
        // A swipeLeft crosses most of the 400 dp box, far more than the 100f passed above.
        rule.onNodeWithTag("pager").performTouchInput { swipeLeft() }
        rule.runOnIdle { assertEquals(4 to null, tab.intValue to subPage.value) }
        rule.onNodeWithTag("pager").performTouchInput { swipeLeft() }
        // A second left swipe from tab 4 leaves it at 4, which shows the pager stops at that end.
        rule.runOnIdle { assertEquals(4, tab.intValue) }
        rule.onNodeWithTag("pager").performTouchInput { swipeRight() }
        rule.runOnIdle { assertEquals(3, tab.intValue) }
    }

    @Test
    fun capsuleTapSnapsToTheNearestStep() {
        var value = -1f
        rule.setContent {
            Box(Modifier.size(200.dp, 40.dp).testTag("capsule").pointerInput(Unit) {
                // The expected results fit evenly spaced stops of 2.5 on 0..10. A tap at 0.33 of
                // the width maps to 3.3 and snaps to 2.5, and a tap one pixel from the right edge
                // maps to about 9.95 and snaps to 10.
                detectCapsuleTaps(size.width.toFloat(), mutableStateOf(0f..10f), mutableIntStateOf(5), mutableStateOf({ v: Float -> value = v }))
            })
        }
        rule.onNodeWithTag("capsule").performTouchInput { click(center.copy(x = width * 0.33f)) }
        rule.runOnIdle { assertEquals(2.5f, value) }
        rule.onNodeWithTag("capsule").performTouchInput { click(center.copy(x = width - 1f)) }
        rule.runOnIdle { assertEquals(10f, value) }
    }

    @Test
    fun gimmickTapFlipsRotationAndDoubleTapSwitchesThePreview() {
        val rotation = mutableStateOf(true)
        val lockScreen = mutableStateOf(false)
        // phase makes a new state on each call, so the four phase() arguments are four separate
        // states.
        val phase = { mutableStateOf(0f) }
        rule.setContent {
            Box(Modifier.size(360.dp, 640.dp).testTag("gimmick").pointerInput(Unit) {
                handleGimmickTaps(model, app, "en", lockScreen, mutableStateOf("SHAPES"), phase(), phase(), phase(), phase(),
                    mutableStateOf(0), model.prefs, rotation)
            })
        }
        rule.onNodeWithTag("gimmick").performTouchInput { click() }
        // Moving the test clock a full second lets any wait for a possible second tap run out
        // before the check.
        rule.mainClock.advanceTimeBy(1000)
        rule.runOnIdle { assertFalse(rotation.value) }
        // The flip is also written to preferences, and the check uses a default of true, so a
        // missing key fails the test.
        assertFalse(model.prefs.getBoolean("gimmick_rotation_enabled", true))
        rule.onNodeWithTag("gimmick").performTouchInput { doubleClick() }
        rule.runOnIdle { assertTrue(lockScreen.value) }
        // The double tap switches the preview but leaves rotation where the single tap put it.
        assertFalse(rotation.value)
    }

    @Test
    @Config(shadows = [WallpaperShadow::class])
    fun staticWallpaperIsSet() {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        setStaticWallpaper(app, bitmap)
        // assertSame checks the same instance, stored under the combined system and lock flags.
        // This shows one setBitmap call covered both wallpapers.
        assertSame(bitmap, WallpaperShadow.bitmaps[WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK])
    }
}

/**
 * Robolectric 4.18.1's own wallpaper shadow names a class that SDK 35 lacks, so WallpaperManager
 * cannot load under it; this one keeps what setBitmap is given, per wallpaper flag.
 */
@Implements(WallpaperManager::class)
class WallpaperShadow {
    /**
     * Replaces WallpaperManager.setBitmap for tests that name this shadow in their Config.
     */
    @Implementation
    fun setBitmap(bitmap: Bitmap, crop: Rect?, allowBackup: Boolean, which: Int): Int {
        // A later call with the same flag value overwrites the earlier bitmap.
        bitmaps[which] = bitmap
        return 1
    }

    companion object {
        /**
         * Lives in the companion, so its contents are shared by every shadow instance and by each
         * test in the same run.
         */
        val bitmaps = HashMap<Int, Bitmap>()
    }
}
