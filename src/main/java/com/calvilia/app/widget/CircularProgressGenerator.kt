package com.calvilia.app.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import kotlin.math.roundToInt

/** Draws the widget's intake ring into a bitmap. */
object CircularProgressGenerator {

    fun generateCircularProgressBitmap(
        context: Context,
        current: Int,
        goal: Int,
        progress: Float,
        appLanguage: String,
        showPercent: Boolean,
        size: Int,
        displayMode: String
    ): Bitmap {
        // Variant 1 is the smaller ring.
        val px = (if (size == 1) 120 else 160) * context.resources.displayMetrics.density.coerceAtLeast(1f)
        val side = px.roundToInt()
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val stroke = side * 0.08f
        val ring = RectF(stroke, stroke, side - stroke, side - stroke)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = stroke
            strokeCap = Paint.Cap.ROUND
        }
        paint.color = 0x33FFFFFF
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = 0xFF29B6F6.toInt()
        canvas.drawArc(ring, -90f, sweepAngle(progress), false, paint)

        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            textSize = side * 0.13f
        }
        val lines = centerLines(current, goal, progress, appLanguage, showPercent, displayMode)
        // The widest line shrinks to the ring's inner width, less a quarter stroke each side; lines that fit keep their size.
        text.textSize *= ((side - 3.5f * stroke) / lines.maxOf { text.measureText(it) }).coerceAtMost(1f)
        lines.forEachIndexed { index, line ->
            canvas.drawText(line, side / 2f, side / 2f + (index - (lines.size - 1) / 2f) * text.textSize * 1.2f + text.textSize / 3f, text)
        }
        return bitmap
    }

    /** The progress arc in degrees, at most a full circle. */
    internal fun sweepAngle(progress: Float): Float = 360f * progress.coerceIn(0f, 1f)

    /** The percent when [showPercent], then the amount left to the goal ("left") or the amount drunk. */
    internal fun centerLines(
        current: Int,
        goal: Int,
        progress: Float,
        appLanguage: String,
        showPercent: Boolean,
        displayMode: String
    ): List<String> {
        val greek = appLanguage == "el"
        val amount = if (displayMode == "left") {
            "${(goal - current).coerceAtLeast(0)} ml " + if (greek) "απομένουν" else "left"
        } else {
            "$current ml " + if (greek) "ήπιες" else "drunk"
        }
        return if (showPercent) listOf("${(progress * 100).roundToInt()}%", amount) else listOf(amount)
    }
}
