/*
 * Runs a falling-particle burst. It fires two haptics, refills particleList with particleCount
 * particles, and then steps their motion, tumble and fade once per frame until 3 s of simulated
 * time have passed. It marks isInitialized once the list is filled and updates frameTick on every
 * frame.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin

// Spawns a full burst of particles up front, then runs physics for 3s
// and calls onAnimationEnd
internal suspend fun runLennyFaceRain(
    w: Float,
    h: Float,
    viewModel: WaterViewModel,
    listLock: Any,
    particleCount: Int,
    onAnimationEnd: () -> Unit,
    particleList: ArrayList<PhysicalConfettiParticle>,
    colors: List<Color>,
    confettiFlowStyle: State<Int>,
    isInitialized: MutableState<Boolean>,
    frameTick: MutableState<Long>,
) {
    // A zero or negative size leaves the list, the flags and the callback untouched.
    if (w <= 0 || h <= 0) return

    viewModel.triggerWoopHaptic()
    // The 60 ms pause keeps the two haptic calls apart.
    delay(60)
    viewModel.triggerRainfallHaptic()

    // Every access to particleList here holds listLock, so other holders of that lock see no
    // half-built list.
    synchronized(listLock) {
        particleList.clear()
    }

    // Start with a full stream
    synchronized(listLock) {
        repeat(particleCount) {
            // Face sizes span 15..27 inclusive.
            val faceSize = (0..12).random().toFloat() + 15f
            // Flow style 3 starts each particle anywhere on the screen
            particleList.add(createPhysicalParticle(confettiFlowStyle.value, w, h, colors, 6, faceSize, null, confettiFlowStyle.value == 3))
        }
    }

    // This is set only after the list has been filled.
    isInitialized.value = true

    // Physics Animation Loop
    var lastFrameTime = withFrameNanos { it }
    var totalTime = 0f

    while (totalTime < 3f) {
        withFrameNanos { frameTimeNanos ->
            val rawDelta = (frameTimeNanos - lastFrameTime) / 1_000_000_000f
            // A 200 ms frame gap counts as 0.05 s. Because totalTime sums these clamped steps,
            // frame stalls stretch the 3 s run in wall time.
            val dt = rawDelta.coerceIn(0f, 0.05f)
            lastFrameTime = frameTimeNanos
            totalTime += dt

            synchronized(listLock) {
                val it = particleList.iterator()
                while (it.hasNext()) {
                    val p = it.next()
                    p.age += dt
                    // Removing through the iterator lets the list shrink while it is being
                    // traversed.
                    if (p.age >= p.maxAge || p.y > h + 150f || p.alpha <= 0.01f) {
                        it.remove()
                        continue
                    }

                    // Update Sway
                    p.swayPhase += p.swayFrequency * dt
                    val sway = sin(p.swayPhase) * p.swayAmplitude * 1.5f

                    p.x += (p.vx + sway) * dt
                    p.y += p.vy * dt

                    // Gravity
                    p.vy += 440f * dt
                    // Drag is exponential: with a dragX of 1 and a dt of 0.05, vx is multiplied by
                    // exp(-0.06).
                    p.vx *= exp(-p.dragX * 1.2f * dt)
                    p.vy *= exp(-p.dragY * 1.2f * dt)

                    // Face Tumbling: A global "side-to-side" Yaw plus rotation
                    val tumbleSpeed = 0.4f
                    val yawSpeed = 0.3f
                    p.rotation += p.rotationSpeed * tumbleSpeed * dt
                    p.yaw += p.yawSpeed * yawSpeed * dt

                    // Fade
                    val lifeFactor = if (p.age > p.maxAge * 0.5f) {
                        // This is a cosine ease over the second half of life: at 0.75·maxAge the
                        // fraction is 0.5, so lifeFactor is 0.5.
                        0.5f * (1f + cos(PI.toFloat() * (((p.age - p.maxAge * 0.5f) / (p.maxAge * 0.5f)).coerceIn(
                            0f,
                            1f
                        ))))
                    } else 1f

                    // Particles fade near the bottom edge: the value is 1 at y = h−60 and falls to
                    // 0 at y = h+120.
                    val groundDist = (h + 120f - p.y) / 180f
                    // Particles fade in over the first 0.4 s, so an age of 0.2 gives 0.5.
                    val spawnFade = (p.age / 0.4f).coerceIn(0f, 1f)

                    p.alpha = lifeFactor * groundDist.coerceIn(0f, 1f) * spawnFade
                }
            }
            // A new frame time is written to frameTick on every frame.
            frameTick.value = frameTimeNanos
        }
    }

    // This is reached once simulated time reaches 3 s, whether or not any particles remain.
    onAnimationEnd()
}
