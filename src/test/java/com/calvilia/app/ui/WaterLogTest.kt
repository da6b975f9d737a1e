package com.calvilia.app.ui

import com.calvilia.app.awaitUntil
import com.calvilia.app.data.WaterLog
import com.calvilia.app.newViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WaterLogTest {
    private val model = newViewModel()
    private val today = model.getCurrentDateString()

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
        runBlocking { model.repository.insertLog(log(300, System.currentTimeMillis() + 1000)) }
        model.subtractWaterLogAmount(350)
        // The newer 300 ml log goes whole; the older tea log keeps 150 ml, worth 75 ml of water.
        awaitUntil { logs().size == 1 && logs()[0].amountMl == 150 }
        assertEquals(75, logs()[0].waterEquivalentMl)
    }
}
