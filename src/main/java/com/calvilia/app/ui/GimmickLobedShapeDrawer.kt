/*
 * Traces a closed lobed outline as a polar curve whose radius is baseRadius plus lobeScale times a
 * sine or cosine of lobes·theta. Each point is rotated about (cx, cy) by rotationAngle degrees,
 * and the shape is then filled on the DrawScope with either a blurred framework paint or a plain
 * path fill. The constructor values stay fixed, while each call supplies the per-shape values.
 */
package com.calvilia.app.ui

import android.graphics.BlurMaskFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

internal class GimmickLobedShapeDrawer(
    val resolvedPreviewBlurRadius: Float,
    val dpScale: Float
) : Function10<DrawScope, Float, Float, Float, Int, Float, Color, Float, Boolean, Float,
    Unit> {
    override fun invoke(
        scope: DrawScope,
        cx: Float,
        cy: Float,
        baseRadius: Float,
        lobes: Int,
        lobeScale: Float,
        shapeColor: Color,
        rotationAngle: Float,
        animActive: Boolean,
        extraBlurRadius: Float
    ) {
        val lobePath = Path()
        // Computed once and reused for every sampled point; rotationAngle is in degrees.
        val cosR = cos(Math.toRadians(rotationAngle.toDouble())).toFloat()
        val sinR = sin(Math.toRadians(rotationAngle.toDouble())).toFloat()

        // 180 samples put one vertex every 2 degrees around the centre, and close() joins the last
        // one back to the first.
        val steps = 180
        for (i in 0 until steps) {
            val theta = ((i * 2 * PI) / steps).toFloat()
            // animActive only swaps sine for cosine, which shifts the peaks: with 3 lobes the
            // first peak moves from theta 0 to theta 30 degrees.
            val amplitude = lobeScale * if (animActive) sin(lobes * theta) else cos(lobes * theta)
            val r = baseRadius + amplitude
            val px = cx + r * cos(theta)
            val py = cy + r * sin(theta)
            val dx = px - cx
            val dy = py - cy
            // Rotate the point around the shape centre
            val rx = dx * cosR + cx - dy * sinR
            val ry = dx * sinR + cy + dy * cosR
            if (i == 0) {
                lobePath.moveTo(rx, ry)
            } else {
                lobePath.lineTo(rx, ry)
            }
        }
        lobePath.close()

        val targetBlurPx = resolvedPreviewBlurRadius + extraBlurRadius
        // Only a positive total blur takes the mask-filter branch, and any other total gets the
        // plain fill.
        if (targetBlurPx > 0f) {
            scope.apply {
                val blurPaint = Paint()
                blurPaint.asFrameworkPaint().apply {
                    isAntiAlias = true
                    // The sum is treated as dp, so 4 + 2 at dpScale 2.5 becomes a 15 px blur.
                    maskFilter = BlurMaskFilter(targetBlurPx * dpScale, BlurMaskFilter.Blur.NORMAL)
                }
                blurPaint.color = shapeColor
                drawContext.canvas.drawPath(lobePath, blurPaint)
            }
        } else {
            scope.drawPath(lobePath, shapeColor)
        }
    }
}
