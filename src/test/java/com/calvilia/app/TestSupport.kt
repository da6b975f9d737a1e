package com.calvilia.app

import android.app.Application
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.calvilia.app.ui.WaterViewModel
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** The view model as the app makes it. */
fun newViewModel(): WaterViewModel =
    ViewModelProvider.AndroidViewModelFactory(app).create(WaterViewModel::class.java)

/** Runs the main looper, its clock moving with real time, until [done] holds, for up to ten seconds. */
fun awaitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (done()) return
        Thread.sleep(10)
    }
    assertTrue("condition not reached in time", done())
}

/** One HTTP peer for the test run; the clients' base URLs point at it. */
object TestServer {
    val server = MockWebServer().apply {
        start()
        val url = url("/").toString()
        listOf("gemini", "deepseek", "openai").forEach { System.setProperty("$it.base.url", url) }
    }
}
