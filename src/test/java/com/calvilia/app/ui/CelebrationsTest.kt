/*
 * Drives the confetti and Lenny-face rain animations on a virtual frame clock and checks how their
 * particles spawn, move and clear. It also checks where createPhysicalParticle places a particle
 * for each flow style, and the sizes of the shape paths. checkRain sets the timing for both rain
 * tests. After 200 ms, particles must exist in the given colors. After another 300 ms, the first
 * particle must have moved. Once the scheduler is idle, the end callback must have run and the
 * list must be empty.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.TestMonotonicFrameClock
import com.calvilia.app.newViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CelebrationsTest {
    private val model = newViewModel()
    private val colors = listOf(Color.Red, Color.Cyan)

    /** Runs [animation] on a test frame clock: particles appear, move, and are gone when it ends. */
    private fun checkRain(particles: List<PhysicalConfettiParticle>, animation: suspend (onEnd: () -> Unit) -> Unit) = runTest {
        // TestMonotonicFrameClock ties frame callbacks to the test scheduler, so advanceTimeBy
        // produces animation frames without real waiting.
        withContext(TestMonotonicFrameClock(this)) {
            var ended = false
            launch { animation { ended = true } }
            advanceTimeBy(200)
            assertTrue(particles.isNotEmpty())
            // The particle itself is kept, and its position is copied into a pair, so the later
            // check sees the particle's own fields change in place.
            val first = particles[0]
            val start = first.x to first.y
            assertTrue(first.color in colors)
            advanceTimeBy(300)
            assertNotEquals(start, first.x to first.y)
            advanceUntilIdle()
            assertTrue(ended)
            // The animation must empty the same list it was given, not just stop updating it.
            assertEquals(emptyList<PhysicalConfettiParticle>(), particles)
        }
    }

    @Test
    fun confettiLoveRainSpawnsRipplesAndParticlesThatFallAway() {
        val particles = ArrayList<PhysicalConfettiParticle>()
        val ripples = ArrayList<AnimatedWaterRipple>()
        checkRain(particles) { onEnd ->
            kotlinx.coroutines.coroutineScope {
                // The end callback also asserts that every ripple is gone by the time the
                // animation ends.
                confettiLoveRainAnimation(400f, 400f, model, Any(), 30, { assertTrue(ripples.isEmpty()); onEnd() }, particles, ripples,
                    mutableStateOf(7), null, listOf(0, 1, 2, 3, 4, 5), colors, mutableStateOf(1), mutableStateOf(false), mutableLongStateOf(0L))
            }
        }
    }

    @Test
    fun lennyFaceRainSpawnsAFullStreamThatFallsAway() {
        val particles = ArrayList<PhysicalConfettiParticle>()
        val initialized = mutableStateOf(false)
        checkRain(particles) { onEnd ->
            runLennyFaceRain(400f, 400f, model, Any(), 25, onEnd, particles, colors, mutableStateOf(0), initialized, mutableLongStateOf(0L))
        }
        // Checked after runTest has finished: the rain must have set the initialized flag it was
        // given.
        assertTrue(initialized.value)
    }

    @Test
    fun particlesStartWhereTheirFlowStyleSays() {
        // Style 4 must start below the bottom edge moving upward; style 5, just below, starts
        // above and to the left moving right.
        val rising = createPhysicalParticle(4, 400f, 800f, colors, 1, 20f, null, false)
        assertTrue(rising.y > 800f && rising.vy < 0f)
        val burst = createPhysicalParticle(5, 400f, 800f, colors, 1, 20f, null, false)
        assertTrue(burst.x < 0f && burst.y < 0f && burst.vx > 0f)
        val orbit = createPhysicalParticle(3, 400f, 800f, colors, 1, 20f, null, false)
        // Style 3 is placed on a circle: its distance from the base center equals orbitalRadius
        // within 0.01.
        assertEquals(orbit.orbitalRadius.toDouble(), Math.hypot((orbit.x - orbit.baseCenterX).toDouble(), (orbit.y - orbit.baseCenterY).toDouble()), 0.01)
        val falling = createPhysicalParticle(0, 400f, 800f, colors, 1, 20f, null, true)
        assertTrue(falling.y < 0f)
        // Thirty samples of style 2 must all lie on screen, and at least one in the lower half, so
        // spawns are spread down the height.
        val spread = List(30) { createPhysicalParticle(2, 400f, 800f, colors, 1, 20f, null, true) }
        assertTrue(spread.all { it.x in 0f..400f && it.y in 0f..800f } && spread.any { it.y > 400f })
        listOf(::createHeartPath, ::createStarPath, ::createWaterDropPath, ::createPlaneTreeLeafPath, ::createRegularLeafPath).forEach {
            // At size 40, each shape's bounds must be between 20 and 40 in both width and height.
            val bounds = it(40f).getBounds()
            assertTrue(bounds.width in 20f..40f && bounds.height in 20f..40f)
        }
    }
}
