package com.calvilia.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

private fun Random.between(from: Float, until: Float) = from + nextFloat() * (until - from)

/**
 * A particle placed where its flow style starts it: style 4 rises from below the screen, style 5
 * bursts diagonally from the top left, style 3 orbits around the screen's upper centre, and the
 * others fall from above. Styles 2 and 3 with [randomizeStart] start anywhere on the screen.
 */
fun createPhysicalParticle(
    flowStyle: Int,
    w: Float,
    h: Float,
    colors: List<Color>,
    shapeType: Int,
    size: Float,
    customPath: Path?,
    randomizeStart: Boolean
): PhysicalConfettiParticle {
    val r = Random.Default
    val angle = r.between(0f, 2f * PI.toFloat())
    val centerX = w * 0.5f
    val centerY = h * 0.4f
    val radius = r.between(0.1f, 0.45f) * minOf(w, h)
    var x: Float
    var y: Float
    var vx: Float
    var vy: Float
    when (flowStyle) {
        4 -> { x = r.between(0f, w); y = h + r.between(10f, 120f); vx = r.between(-60f, 60f); vy = r.between(-600f, -300f) }
        5 -> { x = -r.between(10f, 120f); y = -r.between(10f, 120f); vx = r.between(300f, 700f); vy = r.between(100f, 300f) }
        3 -> { x = centerX + cos(angle) * radius; y = centerY + sin(angle) * radius; vx = 0f; vy = 0f }
        else -> { x = r.between(0f, w); y = -r.between(20f, h * 0.5f + 20f); vx = r.between(-100f, 100f); vy = r.between(100f, 300f) }
    }
    if (randomizeStart && (flowStyle == 2 || flowStyle == 3)) {
        x = r.between(0f, w)
        y = r.between(0f, h)
    }
    return PhysicalConfettiParticle(
        x = x, y = y, vx = vx, vy = vy,
        color = colors.random(),
        size = size,
        rotation = r.between(0f, 360f),
        rotationSpeed = r.between(-180f, 180f),
        yaw = r.between(0f, 360f),
        yawSpeed = r.between(-90f, 90f),
        shapeType = shapeType,
        path = customPath,
        swayPhase = angle,
        swayFrequency = r.between(0.8f, 2f),
        maxAge = r.between(2.5f, 3.5f),
        orbitalRadius = if (flowStyle == 3) radius else 0f,
        baseCenterX = centerX,
        baseCenterY = centerY
    )
}

/** A heart [size] wide and high, centred on the origin. */
fun createHeartPath(size: Float): Path = Path().apply {
    val s = size / 2f
    moveTo(0f, s)
    cubicTo(-s, s * 0.2f, -s, -s, 0f, -s * 0.4f)
    cubicTo(s, -s, s, s * 0.2f, 0f, s)
    close()
}

/** A five-pointed star of outer radius [size] / 2, centred on the origin. */
fun createStarPath(size: Float): Path = Path().apply {
    for (i in 0 until 10) {
        val radius = if (i % 2 == 0) size / 2f else size / 5f
        val a = -PI / 2 + i * PI / 5
        val px = (cos(a) * radius).toFloat()
        val py = (sin(a) * radius).toFloat()
        if (i == 0) moveTo(px, py) else lineTo(px, py)
    }
    close()
}

/** A water drop [size] high, its point up, centred on the origin. */
fun createWaterDropPath(size: Float): Path = Path().apply {
    val s = size / 2f
    moveTo(0f, -s)
    cubicTo(s * 0.4f, -s * 0.4f, s * 0.75f, 0f, s * 0.75f, s * 0.35f)
    cubicTo(s * 0.75f, s * 0.8f, s * 0.4f, s, 0f, s)
    cubicTo(-s * 0.4f, s, -s * 0.75f, s * 0.8f, -s * 0.75f, s * 0.35f)
    cubicTo(-s * 0.75f, 0f, -s * 0.4f, -s * 0.4f, 0f, -s)
    close()
}

/** A five-lobed plane tree leaf [size] across, with a short stem, centred on the origin. */
fun createPlaneTreeLeafPath(size: Float): Path = Path().apply {
    val s = size / 2f
    for (i in 0 until 10) {
        // Points alternate between lobe tips and the notches between them, over the upper part.
        val radius = if (i % 2 == 0) s else s * 0.45f
        val a = PI * 0.9 - i * PI * 1.8 / 9
        val px = (cos(a) * radius).toFloat()
        val py = (-sin(a) * radius).toFloat()
        if (i == 0) moveTo(px, py) else lineTo(px, py)
    }
    lineTo(s * 0.08f, s)
    lineTo(-s * 0.08f, s)
    close()
}

/** A pointed oval leaf [size] long, centred on the origin. */
fun createRegularLeafPath(size: Float): Path = Path().apply {
    val s = size / 2f
    moveTo(0f, -s)
    quadraticTo(s * 0.8f, 0f, 0f, s)
    quadraticTo(-s * 0.8f, 0f, 0f, -s)
    close()
}
