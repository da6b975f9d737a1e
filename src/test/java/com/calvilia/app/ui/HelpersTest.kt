/*
 * Plain JUnit checks, with no Robolectric runner, of small helpers. These cover the two
 * comparators, a flow that maps intake values, HapticMode parsing, and the error callbacks that
 * turn exceptions into user messages.
 */
package com.calvilia.app.ui

import java.io.File
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class HelpersTest {
    @Test
    fun comparatorsFlowsAndCallbacksKeepTheirRules() {
        // Setting explicit modification times of 1,000,000 and 2,000,000 ms makes the order
        // independent of how fast the files are written.
        val dir = File(System.getProperty("java.io.tmpdir"), "helpers-test").apply { mkdirs() }
        val old = File(dir, "old").apply { writeText("o"); setLastModified(1_000_000) }
        val new = File(dir, "new").apply { writeText("n"); setLastModified(2_000_000) }
        // The list is typed Any?, so the comparator is shown to accept elements of unknown type.
        assertEquals(listOf(new, old), listOf<Any?>(old, new).sortedWith(LastModifiedDescendingComparator<File>()))
        assertEquals(listOf("b", "a"), listOf("a", "b").sortedWith(savedAiSoundsDescending))
        // A null emission becomes 0, and real values pass through unchanged.
        assertEquals(listOf(0, 5), runBlocking { IntakeMapFlow(flowOf(null, 5)).toList() })
        assertEquals(HapticMode.ENHANCED, HapticMode.fromString("enhanced"))
        // An unrecognised name falls back to DEFAULT instead of failing.
        assertEquals(HapticMode.DEFAULT, HapticMode.fromString("loud"))
        var message = ""
        // An exception without a message yields a fixed text, while the next call shows the
        // exception's own message is passed on.
        restoreDataFromJsonError({ message = it }, Exception())
        assertEquals("Invalid backup file format", message)
        generateAiSoundTrackError({ message = it }, Exception("boom"))
        assertEquals("boom", message)
    }
}
