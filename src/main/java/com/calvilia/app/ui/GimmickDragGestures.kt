/*
 * Lets the user flip the spin direction of one of four shapes by dragging on the wallpaper
 * preview. onDragStart records where the drag began and clears the running total, onDrag adds each
 * movement to that total, and onDragEnd reads both. A drag whose net movement exceeds 30 px picks
 * the anchor point nearest the starting position. That anchor's rotation multiplier is negated,
 * saved to SharedPreferences and confirmed with a haptic and a Greek or English toast. Anchor
 * positions follow the preview phases in AURA_GLOW mode and are otherwise fixed and scaled to the
 * width.
 */
package com.calvilia.app.ui

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * widthPx and heightPx must be in the same pixel space as the pointer positions, since anchors are
 * built from them. The phase states are only read; the rotMult states are read, negated and
 * written back.
 */
private suspend fun PointerInputScope.detectGimmickDrag(
    dragStartOffset: MutableState<Offset>,
    dragAmountTotal: MutableState<Offset>,
    widthPx: Float,
    heightPx: Float,
    viewModel: WaterViewModel,
    prefs: SharedPreferences,
    context: Context,
    appLanguage: String,
    wallpaperType: MutableState<String>,
    previewPhaseA: MutableState<Float>,
    previewPhaseB: MutableState<Float>,
    previewPhaseC: MutableState<Float>,
    previewPhaseD: MutableState<Float>,
    rotMultA: MutableState<Float>,
    rotMultB: MutableState<Float>,
    rotMultC: MutableState<Float>,
    rotMultD: MutableState<Float>
) {
    // The callbacks run in order: start, then any number of drags, then end. A cancelled drag
    // never reaches onDragEnd, and the next start resets the stale values.
    detectDragGestures(
        onDragStart = { offset ->
            dragStartOffset.value = offset
            dragAmountTotal.value = Offset.Zero
        },
        onDragEnd = {
            val distance = kotlin.math.sqrt(dragAmountTotal.value.x * dragAmountTotal.value.x + dragAmountTotal.value.y * dragAmountTotal.value.y)
            if (distance > 30f) {
                // For a 1080 px wide area, u = 3.
                val u = widthPx / 360f

                val sA: Offset
                val sB: Offset
                val sC: Offset
                val sD: Offset

                // Each anchor circles a base fraction of the size. With phase 0, A sits at (0.15w,
                // 0.15h + 0.05h) = (0.15w, 0.20h).
                if (wallpaperType.value == "AURA_GLOW") {
                    // Calculate the current pulsating physical coordinates for each corner indicator
                    val cxA = widthPx * 0.15f + kotlin.math.sin(previewPhaseA.value) * (widthPx * 0.06f)
                    val cyA = heightPx * 0.15f + kotlin.math.cos(previewPhaseA.value) * (heightPx * 0.05f)

                    val cxB = widthPx * 0.85f + kotlin.math.cos(previewPhaseB.value) * (widthPx * 0.07f)
                    val cyB = heightPx * 0.85f + kotlin.math.sin(previewPhaseB.value) * (heightPx * 0.06f)

                    val cxC = widthPx * 0.10f + kotlin.math.sin(previewPhaseC.value) * (widthPx * 0.05f)
                    val cyC = heightPx * 0.50f + kotlin.math.cos(previewPhaseC.value) * (heightPx * 0.08f)

                    val cxD = widthPx * 0.90f + kotlin.math.cos(previewPhaseD.value) * (widthPx * 0.06f)
                    val cyD = heightPx * 0.35f + kotlin.math.sin(previewPhaseD.value) * (heightPx * 0.05f)

                    sA = Offset(cxA, cyA)
                    sB = Offset(cxB, cyB)
                    sC = Offset(cxC, cyC)
                    sD = Offset(cxD, cyD)
                } else {
                    // Static perimeter anchors for the other gimmick modes
                    val sAx = 90f * u
                    val sAy = 130f * u
                    val sBx = widthPx - 30f * u
                    val sBy = heightPx - 35f * u
                    val sCx = 5f * u
                    // C sits below the vertical middle by A's y offset.
                    val sCy = heightPx / 2f + sAy
                    val sDx = widthPx - 20f * u
                    val sDy = 340f * u

                    sA = Offset(sAx, sAy)
                    sB = Offset(sBx, sBy)
                    sC = Offset(sCx, sCy)
                    sD = Offset(sDx, sDy)
                }

                // The selection uses each entry's list index (0 to 3), which the when block maps
                // to A, B, C and D.
                val anchors = listOf(
                    Pair(1, sA), // Corner 1: Top Left
                    Pair(2, sB), // Corner 2: Bottom Right
                    Pair(3, sC), // Corner 3: Bottom Left
                    Pair(4, sD)  // Corner 4: Top Right
                )
                var closestCorner = 0
                var minDistance = Float.MAX_VALUE
                // Strict < means that on a tie, the earlier anchor in the list is kept. The first
                // anchor always replaces the MAX_VALUE start.
                for (i in anchors.indices) {
                    val anchor = anchors[i].second
                    val dx = dragStartOffset.value.x - anchor.x
                    val dy = dragStartOffset.value.y - anchor.y
                    val dist = kotlin.math.sqrt(dx * dx + dy * dy)
                    if (dist < minDistance) {
                        minDistance = dist
                        closestCorner = i
                    }
                }

                // The haptic fires for every qualifying drag, before the flip.
                viewModel.triggerButtonHaptic()
                when (closestCorner) {
                    0 -> {
                        // Negation turns 1.5 into -1.5 and back; a zero multiplier stays zero.
                        // Each corner has its own preference key, and apply() writes it
                        // asynchronously.
                        rotMultA.value = -rotMultA.value
                        prefs.edit().putFloat("gimmick_rot_mult_a", rotMultA.value).apply()
                        // Only appLanguage "el" gets Greek text; any other value falls back to
                        // English.
                        Toast.makeText(context, if (appLanguage == "el") "Αντιστροφή φοράς πάνω-αριστερά σχήματος!" else "Flipped Top-Left Shape direction!", Toast.LENGTH_SHORT).show()
                    }
                    1 -> {
                        rotMultB.value = -rotMultB.value
                        prefs.edit().putFloat("gimmick_rot_mult_b", rotMultB.value).apply()
                        Toast.makeText(context, if (appLanguage == "el") "Αντιστροφή φοράς κάτω-δεξιά σχήματος!" else "Flipped Bottom-Right Shape direction!", Toast.LENGTH_SHORT).show()
                    }
                    2 -> {
                        rotMultC.value = -rotMultC.value
                        prefs.edit().putFloat("gimmick_rot_mult_c", rotMultC.value).apply()
                        Toast.makeText(context, if (appLanguage == "el") "Αντιστροφή φοράς κάτω-αριστερά σχήματος!" else "Flipped Bottom-Left Shape direction!", Toast.LENGTH_SHORT).show()
                    }
                    3 -> {
                        rotMultD.value = -rotMultD.value
                        prefs.edit().putFloat("gimmick_rot_mult_d", rotMultD.value).apply()
                        Toast.makeText(context, if (appLanguage == "el") "Αντιστροφή φοράς πάνω-δεξιά σχήματος!" else "Flipped Top-Right Shape direction!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        },
        onDrag = { change, dragAmount ->
            change.consume()
            dragAmountTotal.value += dragAmount
        }
    )
}
