/*
 * Calls view-model jobs and top-level task objects directly and checks the state, storage,
 * vibration, toasts and HTTP traffic they produce. HTTP work goes to the shared TestServer: a
 * reply is enqueued before each call, and takeRequest takes the request off afterward. This lets
 * the test inspect the request body and leaves the server with nothing pending. Work the model
 * finishes in the background is waited for with awaitUntil, and stored logs are read as the first
 * emission of getAllLogs.
 */
package com.calvilia.app.ui

import android.os.Vibrator
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import com.calvilia.app.TestServer
import com.calvilia.app.app
import com.calvilia.app.awaitUntil
import com.calvilia.app.data.WaterLog
import com.calvilia.app.newViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ViewModelJobsTest {
    private val model = newViewModel()
    private val server = TestServer.server
    private fun logs() = runBlocking { model.repository.getAllLogs().first() }

    @Test
    fun acceptPendingProposalAppliesEachKindAndClearsIt() {
        val proposals = listOf(
            WaterViewModel.ActionProposal("change_color", mapOf("element" to "shape_c", "color" to "#FF0000")),
            WaterViewModel.ActionProposal("change_color", mapOf("element" to "progress_circle", "r" to "0", "g" to "300", "b" to "x")),
            WaterViewModel.ActionProposal("add_water", mapOf("amount" to "400", "beverage" to "Milk", "factor" to "0.9")),
            WaterViewModel.ActionProposal("create_drink", mapOf("name" to "Kefir", "factor" to "0.7")),
            WaterViewModel.ActionProposal("setting", mapOf("key" to "DAILY_GOAL", "value" to "2600")),
            WaterViewModel.ActionProposal("setting", mapOf("key" to "haptic_mode", "value" to "Enhanced"))
        )
        // The pending proposal is set first so the test can show that accepting clears it.
        model._pendingProposal.value = proposals
        acceptPendingProposal(proposals, model)
        assertNull(model._pendingProposal.value)
        // The element shape_c maps to key "C", and #FF0000 becomes the channels 1, 0, 0.
        assertEquals(listOf(1f, 0f, 0f), model.shapeRgb.getValue("C").map { it.value })
        // From r "0", g "300" and b "x", the expected colour has red 00, green FF and blue FF.
        assertEquals(0xFF00FFFF.toInt(), model.progressCircleThemeColor.value)
        // The drink is created without an icon, so it gets "waterdrop".
        assertEquals(CustomDrink("Kefir", 0.7f, "waterdrop"), model.customDrinks.value.single())
        assertEquals(2600, model.dailyGoal.value)
        // The mixed-case value "Enhanced" is still matched.
        assertEquals(HapticMode.ENHANCED, model.hapticMode.value)
        awaitUntil { logs().size == 1 }
        // The water log is written in the background. Its equivalent is 400 × 0.9 = 360.
        assertEquals(360, logs()[0].waterEquivalentMl)
    }

    @Test
    fun settingsAreStoredAndReadBack() {
        model.updateReminderInterval(45)
        model.updateOledMode(true)
        model.updateEnhancedHapticStrength(EnhancedHapticStrength.VERY_LIGHT)
        // This is the default, read before anything is stored.
        assertEquals("STRAIGHT", model.settingsDividerStyle.value)
        model.prefs.edit().putString("settings_divider_style", "SQUIGGLY").commit()
        // A fresh model reads every value back from preferences.
        val again = newViewModel()
        assertEquals(45, again.reminderInterval.value)
        assertTrue(again.oledMode.value)
        assertEquals(EnhancedHapticStrength.VERY_LIGHT, again.enhancedHapticStrength.value)
        assertEquals("SQUIGGLY", again.settingsDividerStyle.value)
        // Five hex digits are rejected as null, while eight digits are read as ARGB.
        assertEquals(null, model.parseHexColor("#12345"))
        assertEquals(0x80112233.toInt(), model.parseHexColor("#80112233"))
    }

    @Test
    fun hapticsVibrateUnlessTheirSettingIsOff() {
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        model.updateHapticsButtonsEnabled(false)
        // With button haptics off, this call must not vibrate. The goal haptic that follows still
        // does, so each setting gates only its own kind.
        model.triggerButtonHaptic()
        assertFalse(vibrator.isVibrating)
        model.triggerGoalHaptic()
        assertTrue(vibrator.isVibrating)
        model.stopContinuousHapticTest()
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun reminderRequestStoresTheRepliesRemindersOrToastsTheError() {
        model.prefs.edit().putString("ai_provider", "deepseek").commit()
        val text = (1..5).joinToString(" ") { "<add_reminder>Drink $it</add_reminder>" }
        // The reply's content holds five add_reminder tags, and each tag becomes one reminder.
        server.enqueue(MockResponse().setBody("""{"choices":[{"message":{"role":"assistant","content":"$text"}}]}"""))
        val generating = mutableStateOf(true)
        runBlocking { sendReminderAiRequest("en", model, app, mutableStateOf("HYPE"), generating) }
        assertEquals((1..5).map { "Drink $it" }, model.customReminders.value)
        // generating starts true and must be reset after the request.
        assertFalse(generating.value)
        // The HYPE style puts its instruction into the request body.
        assertTrue(server.takeRequest().body.readUtf8().contains("hype the user"))
        // On a 500 reply, the user sees a toast starting "AI Error", and the five stored reminders
        // are left as they were.
        server.enqueue(MockResponse().setResponseCode(500))
        runBlocking { sendReminderAiRequest("en", model, app, mutableStateOf("SIMPLE"), generating) }
        // This takes off the failed request, so no request is left pending on the shared server.
        server.takeRequest()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("AI Error"))
        assertEquals(5, model.customReminders.value.size)
    }

    private fun checkUpdates(response: MockResponse) {
        server.enqueue(response)
        // Each check runs against the same server path and ends by taking its request.
        runBlocking { CheckForUpdatesBlock(model, Request.Builder().url(server.url("/releases")).build(), false, OkHttpClient()).run() }
        server.takeRequest()
    }

    @Test
    fun updateCheckReportsNewerReleaseUpToDateAndErrors() {
        // The stored install time lies between v1 and v2, so only v2 counts as newer.
        model.prefs.edit().putString("last_installed_release_time", "2026-01-01T00:00:00Z").commit()
        // The asset name "app.APK" is upper case and is still treated as an APK. Its download URL
        // is passed through unchanged, and the zip URL is built from the tag.
        checkUpdates(MockResponse().setBody("""[{"tag_name":"v1","published_at":"2025-06-01T00:00:00Z"},
            {"tag_name":"v2","published_at":"2026-03-01T00:00:00Z","assets":[{"name":"app.APK","browser_download_url":"http://x/a.apk","size":7}]}]"""))
        val available = model._updateStatus.value as UpdateStatus.UpdateAvailable
        assertEquals(listOf("v2", "http://x/a.apk", "https://github.com/example-user/example-repo/archive/refs/tags/v2.zip"),
            listOf(available.tagName, available.downloadUrl, available.zipUrl))
        assertTrue(available.isApk)
        // A list holding only the older release reports UpToDate.
        checkUpdates(MockResponse().setBody("""[{"tag_name":"v1","published_at":"2025-06-01T00:00:00Z"}]"""))
        assertEquals(UpdateStatus.UpToDate, model._updateStatus.value)
        checkUpdates(MockResponse().setResponseCode(404))
        assertEquals(UpdateStatus.Error("Failed to fetch release info: 404"), model._updateStatus.value)
        // A blank body is reported as an empty response, not as a parse failure.
        checkUpdates(MockResponse().setBody(" "))
        assertEquals(UpdateStatus.Error("Empty response from updates API"), model._updateStatus.value)
    }

    @Test
    fun downloadWritesTheFileAndReportsDownloaded() {
        server.enqueue(MockResponse().setBody("apk-bytes"))
        // The file content and the published time passed in both come back in the Downloaded
        // status.
        runBlocking { DownloadUpdateLauncher(server.url("/a.apk").toString(), model, app, "a.apk", "2026-03-01T00:00:00Z").run() }
        val done = model._updateStatus.value as UpdateStatus.Downloaded
        assertEquals("apk-bytes", File(done.filePath).readText())
        assertEquals("2026-03-01T00:00:00Z", done.publishedAt)
        server.takeRequest()
    }

    @Test
    fun restoreReplacesFromJsonAndDriveMergesFromFirestoreAndReportsBadJson() {
        // The stored log has an equivalent of 1, so a replacing restore can be told apart from a
        // merge.
        runBlocking { model.repository.insertLog(WaterLog(amountMl = 1, timestamp = 1, dateString = "2026-01-01", beverageType = "Water", waterEquivalency = 1f, waterEquivalentMl = 1)) }
        var result = ""
        val backup = """{"logs":[{"amountMl":250,"timestamp":5,"dateString":"2026-02-02"}],"settings":{"daily_goal_ml":1800,"haptics_goal_enabled":false}}"""
        // Both callbacks write result, so its text shows which one fired.
        RestoreFromGoogleDriveTask(model, backup, { result = it }, { result = it }).run()
        awaitUntil { result.isNotEmpty() }
        assertEquals("Successfully restored from Google Drive!", result)
        // The old log is gone. The restored log has no equivalency field and ends with an
        // equivalent equal to its 250 ml amount.
        assertEquals(listOf(250 to 250), logs().map { it.amountMl to it.waterEquivalentMl })
        assertEquals(1800 to false, model.dailyGoal.value to model.hapticsGoalEnabled.value)

        var completed = false
        // The first remote entry matches the stored log on amount and timestamp, so only the
        // second one is added.
        val remote = listOf(mapOf<String, Any?>("amountMl" to 250, "timestamp" to 5L), mapOf("amountMl" to 300, "timestamp" to 9L, "waterEquivalentMl" to 270))
        // A corner radius of 12.7 becomes 12, and the non-string language value leaves the
        // language at "en".
        runBlocking { RestoreFromFirestoreTask(model, remote, mapOf("navbar_corner_radius" to 12.7, "app_language" to 3), { completed = true }).run() }
        assertTrue(completed)
        // The list is newest first: timestamp 9 comes before timestamp 5.
        assertEquals(listOf(300 to 270, 250 to 250), logs().map { it.amountMl to it.waterEquivalentMl })
        assertEquals(12 to "en", model.navbarCornerRadius.value to model.appLanguage.value)

        result = ""
        // Unparsable JSON reports an error and leaves both logs in place.
        model.restoreDataFromJson("{not json", {}, { result = it })
        awaitUntil { result.isNotEmpty() }
        assertEquals(2, logs().size)

        result = ""
        // The second entry has only an amount. The expected logs are unchanged, so the valid first
        // entry is not kept either.
        model.restoreDataFromJson("""{"logs":[{"amountMl":5,"timestamp":7,"dateString":"2026-02-03"},{"amountMl":6}]}""", {}, { result = it })
        awaitUntil { result.isNotEmpty() }
        assertEquals(listOf(300, 250), logs().map { it.amountMl })
    }
}
