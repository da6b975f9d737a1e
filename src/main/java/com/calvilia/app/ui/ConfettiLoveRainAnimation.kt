/*
 * Drives a frame-by-frame confetti simulation whose particle and ripple lists are shared with a
 * renderer through listLock. It fires two haptics, rebuilds both lists under the lock, then sets
 * isInitialized. Each frame it ages and moves every particle by its flow style, culls finished
 * ones and writes frameTick so the renderer redraws. After three seconds of clamped frame time it
 * calls onAnimationEnd.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin

/**
 * Runs the confetti love rain: spawns the particles (and, for style 7, the background ripples),
 * then integrates their motion, rotation and alpha frame by frame for three seconds.
 * Particles are removed when they time out, leave the frame or fade out.
 */
internal suspend fun kotlinx.coroutines.CoroutineScope.confettiLoveRainAnimation(
    w: Float, h: Float, viewModel: WaterViewModel, listLock: Any,
    particleCount: Int,
    onAnimationEnd: () -> Unit, particleList: MutableList<PhysicalConfettiParticle>,
    ripples: MutableList<AnimatedWaterRipple>, confettiStyle: State<Int>,
    progressCircleCenter: Offset?, activeShapes: List<Int>,
    colors: List<Color>, confettiFlowStyle: State<Int>,
    isInitialized: MutableState<Boolean>, frameTick: MutableState<Long>
) {
    // With an empty or negative canvas it returns before any haptic, list change or onAnimationEnd
    // call, so callers waiting on that callback are never notified.
    if (w <= 0 || h <= 0) return

    viewModel.triggerWoopHaptic()
    // Leaves a 65 ms gap between the two haptic effects.
    delay(65)
    viewModel.triggerRainfallHaptic()

    // Clearing under the same lock the frame loop uses means a reader holding the lock never sees
    // old and new particles mixed.
    synchronized(listLock) {
        particleList.clear()
        ripples.clear()
    }

    // Pre-generate background clean wave ripple rings for Confetti Love Rain
    if (confettiStyle.value == 7) {
        synchronized(listLock) {
            // Without a progress circle the ripples start at (w/2, 0.38h), e.g. (500, 760) on a
            // 1000x2000 canvas.
            val startX = progressCircleCenter?.x ?: (w * 0.5f)
            val startY = progressCircleCenter?.y ?: (h * 0.38f)
            ripples.add(AnimatedWaterRipple(startX, startY, w * 0.55f, 1.4f, Color(0xFF00E5FF)))
            ripples.add(AnimatedWaterRipple(startX, startY, w * 0.35f, 1.9f, Color(0xFF00BBF9)))
        }
    }

    // Generate physical particle packets matching selected styles
    synchronized(listLock) {
        repeat(particleCount) {
            // random() throws NoSuchElementException if activeShapes is empty.
            val sType = activeShapes.random()
            // Sizes run from 16 to 42 inclusive.
            val sSize = 16f + (0..26).random()
            // Shape types outside 1..5 get a null path.
            val dynPath = when (sType) {
                1 -> createHeartPath(sSize)
                2 -> createStarPath(sSize)
                3 -> createWaterDropPath(sSize)
                4 -> createPlaneTreeLeafPath(sSize)
                5 -> createRegularLeafPath(sSize)
                else -> null
            }
            particleList.add(
                createPhysicalParticle(
                    flowStyle = confettiFlowStyle.value, w = w, h = h, colors = colors,
                    shapeType = sType, size = sSize, customPath = dynPath,
                    randomizeStart = (confettiFlowStyle.value == 2 || confettiFlowStyle.value == 3)
                )
            )
        }
    }
    // Set only after both lists are filled, so anything keyed on this flag sees a complete
    // particle set.
    isInitialized.value = true

    // The first frame's timestamp is the baseline, so the first dt measures a real frame interval.
    var lastNanos = withFrameNanos { it }
    var timeSec = 0f
    val animLimit = 3f

    while (timeSec < animLimit) {
        withFrameNanos { nanos ->
            val dt = ((nanos - lastNanos) / 1_000_000_000f).coerceIn(0f, 0.05f)
            lastNanos = nanos
            // dt is clamped to 0..0.05 s, so a 200 ms stall advances time by only 0.05 s and the
            // three-second limit can take longer in wall time.
            timeSec += dt

            synchronized(listLock) {
                // Run water expansion
                val rIter = ripples.iterator()
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the list.
                while (rIter.hasNext()) {
                    val r = rIter.next()
                    r.age += dt
                    if (r.age >= r.durationSec) rIter.remove()
                }

                // Run system physics per variant
                val pIter = particleList.iterator()
                while (pIter.hasNext()) {
                    val p = pIter.next()
                    p.age += dt

                    // A 150 px margin past the edges the style moves away from lets particles
                    // leave the view before they are dropped.
                    val outSide = when (confettiFlowStyle.value) {
                        4 -> p.y < -150f || p.x < -150f || p.x > w + 150f // Rising upwards out of frame
                        5 -> p.x > w + 150f || p.y > h + 150f // Diagonal right-fall out of frame
                        else -> p.y > h + 150f || p.x < -150f || p.x > w + 150f // Falling out of frame
                    }

                    // A particle is culled on timeout, leaving the frame or fading below 0.01
                    // alpha, and skips the physics step for that frame.
                    if (p.age >= p.maxAge || outSide || p.alpha <= 0.01f) {
                        pIter.remove()
                        continue
                    }

                    // Uniform delta physics per mode
                    when (confettiFlowStyle.value) {
                        2 -> {
                            p.swayPhase += p.swayFrequency * dt
                            val motionSway = sin(p.swayPhase) * p.swayAmplitude * 0.8f
                            p.x += (p.vx + motionSway) * dt
                            p.y += p.vy * dt
                            p.vy += 130f * dt // Lower steady gravity
                            // Drag is exponential decay, e.g. dragX 2 over dt 0.016 multiplies vx
                            // by about 0.969.
                            p.vx = p.vx * exp(-p.dragX * dt) // Drag deceleration
                            p.vy = p.vy * exp(-p.dragY * dt)
                        }
                        3 -> { // Orbital flight pattern
                            p.swayPhase += p.swayFrequency * dt
                            val floatX = p.baseCenterX + sin(p.age * 0.8f) * 15f
                            val floatY = p.baseCenterY + cos(p.age * 0.6f) * 10f
                            val radiusR = p.orbitalRadius * (1f + sin(p.age * 1.2f) * 0.15f)

                            val targetX = floatX + cos(p.swayPhase) * radiusR
                            val targetY = floatY + sin(p.swayPhase) * radiusR

                            // This eases 8% of the remaining distance per frame and does not scale
                            // by dt, so the pull speed depends on frame rate.
                            p.x += (targetX - p.x) * 0.08f
                            p.y += (targetY - p.y) * 0.08f
                        }
                        4 -> { // Floating upwards
                            p.swayPhase += p.swayFrequency * dt
                            val motionSway = sin(p.swayPhase) * p.swayAmplitude * 0.5f
                            p.x += (p.vx + motionSway) * dt
                            p.y += p.vy * dt
                            // y grows downward, so a negative acceleration pushes particles up.
                            p.vy += (-140f) * dt // Float upwards
                            p.vx = p.vx * exp(-p.dragX * dt)
                            p.vy = p.vy * exp(-p.dragY * dt)
                        }
                        5 -> { // Diagonal bursts
                            p.swayPhase += p.swayFrequency * dt
                            val motionSway = sin(p.swayPhase) * p.swayAmplitude * 0.4f
                            p.x += (p.vx) * dt
                            // In this style the sway acts on the vertical motion, not the
                            // horizontal.
                            p.y += (p.vy + motionSway) * dt
                            p.vy += 180f * dt
                            p.vx = p.vx * exp(-p.dragX * dt)
                            p.vy = p.vy * exp(-p.dragY * dt)
                        }
                        else -> { // Default falling with decaying sway
                            p.swayPhase += p.swayFrequency * dt
                            // The sway shrinks linearly from full at birth to zero at maxAge.
                            val motionSway = sin(p.swayPhase) * p.swayAmplitude * (1f - (p.age / p.maxAge))
                            p.x += (p.vx + motionSway) * dt
                            p.y += p.vy * dt
                            p.vy += 620f * dt // Gravity acceleration
                            p.vx = p.vx * exp(-p.dragX * dt) // Drag
                            p.vy = p.vy * exp(-p.dragY * dt)
                        }
                    }

                    // Accumulate 3D simulated rotational offsets
                    p.pitch += p.pitchSpeed * dt
                    p.yaw += p.yawSpeed * dt
                    p.rotation += p.rotationSpeed * dt

                    // Perform smooth alpha fade phases
                    val fLife = if (p.age > p.maxAge * 0.5f) {
                        val fr = (p.age - p.maxAge * 0.5f) / (p.maxAge * 0.5f)
                        // Cosine fade over the second half of life: at 0.75 maxAge fr is 0.5,
                        // giving 0.5.
                        0.5f * (1f + cos(fr.coerceIn(0f, 1f) * PI.toFloat()))
                    } else 1f

                    // Edge fade: in style 4 at y = -25 this is 75/150 = 0.5; otherwise y = h gives
                    // 80/150 ≈ 0.53 and y = h + 80 gives 0.
                    val fZone = if (confettiFlowStyle.value == 4) {
                        (p.y + 100f) / 150f // Fade out near the top
                    } else {
                        (h + 80f - p.y) / 150f // Fade out near the bottom
                    }

                    val fDiss = fLife * fZone.coerceIn(0f, 1f)
                    // Fade-in over the first 0.25 s, e.g. 0.4 at age 0.1.
                    val fInit = (p.age / 0.25f).coerceIn(0f, 1f)
                    p.alpha = fDiss * fInit
                }
            }
            // Written after the lock is released so the redraw sees a finished frame.
            frameTick.value = nanos // Update shared tick to redraw the updated states
        }
    }
    // Cancellation during withFrameNanos throws, so this runs only when the loop completes.
    onAnimationEnd()
}
