/*
 * Plays a three-second celebration. It fires haptics, seeds three expanding ripples and a batch of
 * shaped particles, then steps them each frame until the time runs out and calls onAnimationEnd.
 * The ripple and particle lists are shared with whatever reads them, so every change happens
 * inside synchronized(listLock). isInitialized is set only once both lists are seeded. frameTick
 * is written after each step so readers of that state see a new frame. The flow style is read on
 * every frame and picks the motion model, the off-screen test and the fade rule.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.runGoalReachedConfetti(
    w: Float,
    h: Float,
    viewModel: WaterViewModel,
    listLock: Any,
    particleCount: Int,
    onAnimationEnd: () -> Unit,
    particleList: ArrayList<PhysicalConfettiParticle>,
    ripples: ArrayList<AnimatedWaterRipple>,
    progressCircleCenter: Offset?,
    activeShapes: List<Int>,
    colors: List<Color>,
    confettiFlowStyle: State<Int>,
    isInitialized: MutableState<Boolean>,
    frameTick: MutableState<Long>
) {
    // A zero or negative size returns before any haptic fires, and onAnimationEnd is not called in
    // that case.
    if (w <= 0f || h <= 0f) return

    viewModel.triggerWoopHaptic()
    delay(60)
    viewModel.triggerFireworksHaptic()

    synchronized(listLock) {
        // Drops particles and ripples left over from an earlier run so the new batch starts alone.
        particleList.clear()
        ripples.clear()
    }

    synchronized(listLock) {
        // Without a progress circle centre, the ripples start at mid-width and 38% of the height,
        // so w=1000 and h=2000 gives (500, 760).
        val centerX = progressCircleCenter?.x ?: (w * 0.5f)
        val centerY = progressCircleCenter?.y ?: (h * 0.38f)

        // Each ripple is removed once its age reaches durationSec, so even the longest one (2.3 s)
        // ends inside the 3 s loop.
        ripples.add(
            AnimatedWaterRipple(
                x = centerX,
                y = centerY,
                maxRadius = w * 0.75f,
                durationSec = 1.8f,
                color = Color(0xFFFFC107)
            )
        )
        ripples.add(
            AnimatedWaterRipple(
                x = centerX,
                y = centerY,
                maxRadius = w * 0.5f,
                durationSec = 2.3f,
                color = Color(0xFF00E5FF)
            )
        )
        ripples.add(
            AnimatedWaterRipple(
                x = centerX,
                y = centerY,
                maxRadius = w * 0.35f,
                durationSec = 1.4f,
                color = Color(0xFFFF007F)
            )
        )
    }

    synchronized(listLock) {
        repeat(particleCount) {
            // activeShapes must not be empty, because random() throws on an empty list.
            val shape = activeShapes.random()
            // Gives a size from 18 to 48 inclusive, which is used both for the path and for the
            // particle.
            val baseLength = (18f + (0..30).random().toFloat())
            // Shape codes outside 1 to 5 pass a null path, so drawing that particle is left to
            // createPhysicalParticle's shapeType handling.
            val shapePath = when (shape) {
                1 -> createHeartPath(baseLength)
                2 -> createStarPath(baseLength)
                3 -> createWaterDropPath(baseLength)
                4 -> createPlaneTreeLeafPath(baseLength)
                5 -> createRegularLeafPath(baseLength)
                else -> null
            }

            // Styles 2 and 3 ask for randomized start positions, and every other style uses the
            // default start.
            particleList.add(
                createPhysicalParticle(
                    flowStyle = confettiFlowStyle.value,
                    w = w,
                    h = h,
                    colors = colors,
                    shapeType = shape,
                    size = baseLength,
                    customPath = shapePath,
                    randomizeStart = confettiFlowStyle.value == 2 || confettiFlowStyle.value == 3
                )
            )
        }
    }
    isInitialized.value = true

    // Runs as a child of this scope, so the light pulses play alongside the frame loop instead of
    // delaying it.
    launch {
        pulseLightHaptics(viewModel)
    }

    // Takes a real frame time as the baseline, so the first dt measures one frame rather than time
    // since boot.
    var lastNanos = withFrameNanos { it }
    var elapsed = 0f

    // elapsed adds up clamped dt, so it is animation time: at 100 ms per frame each step adds only
    // 0.05, giving 60 frames and about 6 s of wall time.
    while (elapsed < 3.0f) {
        withFrameNanos { nanos ->
            val dt = ((nanos - lastNanos).toFloat() / 1_000_000_000f).coerceIn(0f, 0.05f)
            lastNanos = nanos
            elapsed += dt

            synchronized(listLock) {
                val rippleIterator = ripples.iterator()
                while (rippleIterator.hasNext()) {
                    val r = rippleIterator.next()
                    r.age += dt
                    if (r.age >= r.durationSec) {
                        rippleIterator.remove()
                    }
                }

                val iterator = particleList.iterator()
                while (iterator.hasNext()) {
                    val p = iterator.next()
                    p.age += dt

                    // Particles get a 150 px margin past the edges before they count as gone.
                    val offScreen = when(confettiFlowStyle.value) {
                        4 -> p.y < -150f || p.x < -150f || p.x > w + 150f // Rising: leaves through the top or sides
                        5 -> p.x > w + 150f || p.y > h + 150f // Diagonal falling off-screen check
                        else -> p.y > h + 150f || p.x < -150f || p.x > w + 150f // Standard down falling off-screen check
                    }

                    // The alpha test uses the value set on the previous frame, so a fully faded
                    // particle is removed one frame later.
                    if (p.age >= p.maxAge || offScreen || p.alpha <= 0.01f) {
                        iterator.remove()
                        continue
                    }

                    when (confettiFlowStyle.value) {
                        4 -> { // Rising with horizontal sway
                            p.swayPhase += p.swayFrequency * dt
                            val pendulumOffsetX = sin(p.swayPhase) * p.swayAmplitude * 0.5f
                            val velX = p.vx + pendulumOffsetX
                            
                            p.x += velX * dt
                            p.y += p.vy * dt
                            p.vy += (-140f) * dt // Upward acceleration
                            
                            // Exponential damping keeps drag steady across frame rates: dragX 2 at
                            // dt 0.016 keeps about 96.8% of vx.
                            p.vx *= exp(-p.dragX * dt)
                            p.vy *= exp(-p.dragY * dt)
                        }
                        5 -> { // Diagonal fall with vertical flutter
                            p.swayPhase += p.swayFrequency * dt
                            val pendulumOffsetY = sin(p.swayPhase) * p.swayAmplitude * 0.4f
                            val velY = p.vy + pendulumOffsetY
                            
                            p.x += p.vx * dt
                            p.y += velY * dt
                            p.vy += 180.0f * dt // Steady diagonal falling gravity
                            
                            p.vx *= exp(-p.dragX * dt)
                            p.vy *= exp(-p.dragY * dt)
                        }
                        3 -> { // Orbit around a slowly wandering center
                            p.swayPhase += p.swayFrequency * dt
                            // This style ignores velocity and dt for position and moves 8% of the
                            // remaining gap per frame, so its speed follows the frame rate.
                            val wanderX = p.baseCenterX + sin(p.age * 0.8f) * 15f
                            val wanderY = p.baseCenterY + cos(p.age * 0.6f) * 10f
                            val currentRadius = p.orbitalRadius * (1f + sin(p.age * 1.2f) * 0.15f)
                            val targetX = wanderX + cos(p.swayPhase) * currentRadius
                            val targetY = wanderY + sin(p.swayPhase) * currentRadius
                            
                            val blendFactor = 0.08f
                            p.x += (targetX - p.x) * blendFactor
                            p.y += (targetY - p.y) * blendFactor
                        }
                        2 -> { // Gentle fall with horizontal sway
                            p.swayPhase += p.swayFrequency * dt
                            val breathingOffsetX = sin(p.swayPhase) * p.swayAmplitude * 0.8f
                            val velX = p.vx + breathingOffsetX
                            
                            p.x += velX * dt
                            p.y += p.vy * dt
                            p.vy += 130.0f * dt // Low gravity
                            
                            p.vx *= exp(-p.dragX * dt)
                            p.vy *= exp(-p.dragY * dt)
                        }
                        else -> { // Falling with sway that fades over the particle's lifetime
                            p.swayPhase += p.swayFrequency * dt
                            // The sway shrinks linearly with age, so at half of maxAge it is half
                            // as wide.
                            val fluttering = sin(p.swayPhase) * p.swayAmplitude * (1f - (p.age / p.maxAge))
                            val velX = p.vx + fluttering
                            
                            p.x += velX * dt
                            p.y += p.vy * dt
                            p.vy += 620.0f * dt
                            
                            p.vx *= exp(-p.dragX * dt)
                            p.vy *= exp(-p.dragY * dt)
                        }
                    }

                    p.pitch += p.pitchSpeed * dt
                    p.yaw += p.yawSpeed * dt
                    p.rotation += p.rotationSpeed * dt

                    // Cosine fade over the second half of life: at 75% of maxAge the fraction is
                    // 0.5, cos(π/2) is 0, and alpha becomes 0.5.
                    val alphaTransit = if (p.age > p.maxAge * 0.5f) {
                        0.5f * (1f + cos(PI.toFloat() * ((p.age - p.maxAge * 0.5f) / (p.maxAge * 0.5f)).coerceIn(0f, 1f)))
                    } else 1f
                    
                    // For rising particles the alpha is 0 at y ≤ -100 and full at y ≥ 50. For
                    // other styles it is full up to h - 70 and 0 from h + 80 down.
                    val yFade = when (confettiFlowStyle.value) {
                        4 -> {
                            val distancePastTop = p.y + 100f
                            (distancePastTop / 150f).coerceIn(0f, 1f)
                        }
                        else -> {
                            val distToBottom = h + 80f - p.y
                            (distToBottom / 150f).coerceIn(0f, 1f)
                        }
                    }
                    
                    // Fades in over the first 0.3 s, so at age 0.15 this factor is 0.5.
                    val sprayIn = (p.age / 0.3f).coerceIn(0f, 1f)
                    p.alpha = alphaTransit * yFade * sprayIn
                }
            }
            // Written after the lock is released, which changes the state once per stepped frame.
            frameTick.value = nanos
        }
    }

    // It is reached only when the loop finishes, because cancellation throws out of withFrameNanos
    // before this line.
    onAnimationEnd()
}
