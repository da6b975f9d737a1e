/*
 * Turns gestures on the wallpaper preview into state changes: a long press selects the nearest of
 * four shapes, a tap flips and saves the rotation flag, and a double tap switches the preview
 * between lock and home screen. Long press and tap both rebuild the four shape centres from the
 * current size and wallpaper type, moving AURA_GLOW centres by the four phase states, and pick the
 * closest one by straight-line distance. Every gesture fires a haptic on the view model and shows
 * a Toast, in Greek when appLanguage is "el" and in English otherwise.
 */
package com.calvilia.app.ui

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Hit-testing reads the phase states at the moment of the gesture, so the centres follow whatever
 * values those states hold then. The function writes selectedShapeIndex, rotationEnabled and
 * isPreviewingLockScreen.
 */
internal suspend fun PointerInputScope.handleGimmickTaps(
    viewModel: WaterViewModel,
    context: Context,
    appLanguage: String,
    isPreviewingLockScreen: MutableState<Boolean>,
    wallpaperType: MutableState<String>,
    previewPhaseA: MutableState<Float>,
    previewPhaseB: MutableState<Float>,
    previewPhaseC: MutableState<Float>,
    previewPhaseD: MutableState<Float>,
    selectedShapeIndex: MutableState<Int>,
    prefs: SharedPreferences,
    rotationEnabled: MutableState<Boolean>
) {
    // Because onDoubleTap is supplied, detectTapGestures waits out the double-tap timeout before
    // calling onTap, so a single tap reacts after a short delay.
    detectTapGestures(
        onLongPress = { offset ->
            val w = size.width.toFloat()
            val h = size.height.toFloat()
            
            val scaleFactor = w / 360f
            val pA: Pair<Float, Float> = when (wallpaperType.value) {
                "AURA_GLOW" -> Pair(
                    w * 0.15f + kotlin.math.sin(previewPhaseA.value) * (w * 0.06f),
                    h * 0.15f + kotlin.math.cos(previewPhaseA.value) * (h * 0.05f)
                )
                else -> Pair(scaleFactor * 90f, scaleFactor * 130f)
            }
            val pB: Pair<Float, Float> = when (wallpaperType.value) {
                "AURA_GLOW" -> Pair(
                    w * 0.85f + kotlin.math.cos(previewPhaseB.value) * (w * 0.07f),
                    h * 0.85f + kotlin.math.sin(previewPhaseB.value) * (h * 0.06f)
                )
                else -> Pair(w - (scaleFactor * 30f), h - (scaleFactor * 35f))
            }
            val pC: Pair<Float, Float> = when (wallpaperType.value) {
                "AURA_GLOW" -> Pair(
                    w * 0.10f + kotlin.math.sin(previewPhaseC.value) * (w * 0.05f),
                    h * 0.50f + kotlin.math.cos(previewPhaseC.value) * (h * 0.08f)
                )
                else -> Pair(scaleFactor * 5f, h / 2f + scaleFactor * 130f)
            }
            val pD: Pair<Float, Float> = when (wallpaperType.value) {
                "AURA_GLOW" -> Pair(
                    w * 0.90f + kotlin.math.cos(previewPhaseD.value) * (w * 0.06f),
                    h * 0.35f + kotlin.math.sin(previewPhaseD.value) * (h * 0.05f)
                )
                else -> Pair(w - (scaleFactor * 20f), scaleFactor * 340f)
            }

            val targetShapes = listOf(
                pA, // Top-Left / Shape A
                pB, // Bottom-Right / Shape B
                pC, // Bottom-Left / Shape C
                pD  // Top-Right / Shape D
            )
            
            var closestIndex = 0
            var minDistance = Float.MAX_VALUE
            
            targetShapes.forEachIndexed { index, (sx, sy) ->
                val dx = offset.x - sx
                val dy = offset.y - sy
                // For w = 1080 outside AURA_GLOW, scaleFactor is 3 and shape A sits at (270, 390),
                // so a press at (300, 400) is about 31.6 px from it.
                val distance = kotlin.math.sqrt(dx * dx + dy * dy)
                // The strict comparison keeps the lower index on a tie, and the index order A, B,
                // C, D matches the labels below.
                if (distance < minDistance) {
                    minDistance = distance
                    closestIndex = index
                }
            }
            
            selectedShapeIndex.value = closestIndex
            viewModel.triggerToggleSnapHaptic()
            
            val shapeOptionName = when (closestIndex) {
                // Indexes 0 to 3 name the four list entries; appLanguage "el" gives the Greek
                // label and any other value gives English.
                0 -> if (appLanguage == "el") "Πάνω-Αριστερά (Σχήμα A)" else "Top-Left (Shape A)"
                1 -> if (appLanguage == "el") "Κάτω-Δεξιά (Σχήμα B)" else "Bottom-Right (Shape B)"
                2 -> if (appLanguage == "el") "Κάτω-Αριστερά (Σχήμα C)" else "Bottom-Left (Shape C)"
                3 -> if (appLanguage == "el") "Πάνω-Δεξιά (Σχήμα D)" else "Top-Right (Shape D)"
                else -> "Shape"
            }
            val msg = shapeOptionName + if (appLanguage == "el") " επιλέχθηκε!" else " selected for independent configuration!"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        },
        onTap = {
            val w = size.width.toFloat()
            val h = size.height.toFloat()
            val s = w / 360f
            
            val shapes = if (wallpaperType.value == "AURA_GLOW") {
                // Each AURA_GLOW centre orbits a fixed fraction of the size; at phase 0, shape A
                // is at (0.15w, 0.20h), which is (162, 480) on a 1080 × 2400 view.
                listOf(
                    Offset(
                        w * 0.15f + sin(previewPhaseA.value) * (w * 0.06f),
                        h * 0.15f + cos(previewPhaseA.value) * (h * 0.05f)
                    ),
                    Offset(
                        w * 0.85f + cos(previewPhaseB.value) * (w * 0.07f),
                        h * 0.85f + sin(previewPhaseB.value) * (h * 0.06f)
                    ),
                    Offset(
                        w * 0.10f + sin(previewPhaseC.value) * (w * 0.05f),
                        h * 0.50f + cos(previewPhaseC.value) * (h * 0.08f)
                    ),
                    Offset(
                        w * 0.90f + cos(previewPhaseD.value) * (w * 0.06f),
                        h * 0.35f + sin(previewPhaseD.value) * (h * 0.05f)
                    )
                )
            } else {
                // The fixed centres scale with s = w / 360. B is measured from the right and
                // bottom edges, D from the right edge, and C is offset below mid-height.
                listOf(
                    Offset(90f * s, 130f * s),
                    Offset(w - 30f * s, h - 35f * s),
                    Offset(5f * s, h / 2f + 130f * s),
                    Offset(w - 20f * s, 340f * s)
                )
            }
            
            var closestIdx = 0
            var minDist = Float.MAX_VALUE
            shapes.forEachIndexed { index, pos ->
                val dx = it.x - pos.x
                val dy = it.y - pos.y
                val dist = sqrt(dx * dx + dy * dy)
                if (dist < minDist) {
                    minDist = dist
                    closestIdx = index
                }
            }
            rotationEnabled.value = !rotationEnabled.value
            prefs.edit().putBoolean("gimmick_rotation_enabled", rotationEnabled.value).apply()
            viewModel.triggerButtonHaptic()
            
            val shapeOptionName = when (closestIdx) {
                // The nearest index feeds only this label. The tap itself flips the one shared
                // rotationEnabled flag and saves it under gimmick_rotation_enabled with apply,
                // which writes asynchronously.
                0 -> if (appLanguage == "el") "Πάνω-Αριστερά (Σχήμα A)" else "Top-Left (Shape A)"
                1 -> if (appLanguage == "el") "Κάτω-Δεξιά (Σχήμα B)" else "Bottom-Right (Shape B)"
                2 -> if (appLanguage == "el") "Κάτω-Αριστερά (Σχήμα C)" else "Bottom-Left (Shape C)"
                3 -> if (appLanguage == "el") "Πάνω-Δεξιά (Σχήμα D)" else "Top-Right (Shape D)"
                else -> "Shape"
            }
            val msg = if (appLanguage == "el") {
                "Η περιστροφή άλλαξε κατάσταση για το " + shapeOptionName + "!"
            } else {
                // Read after the flip, so the message reports the new state.
                val rotationState = if (rotationEnabled.value) "running" else "stopped"
                "Rotation toggled (now " + rotationState + ") for " + shapeOptionName + "!"
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        },
        onDoubleTap = {
            isPreviewingLockScreen.value = !isPreviewingLockScreen.value
            viewModel.triggerButtonHaptic()
            val previewScreenName = if (appLanguage == "el") {
                // Read after the flip, so the name is that of the screen now shown.
                if (isPreviewingLockScreen.value) "Οθόνη Κλειδώματος" else "Αρχική Οθόνη"
            } else {
                if (isPreviewingLockScreen.value) "Lock Screen" else "Home Screen"
            }
            val msg = if (appLanguage == "el") "Εναλλαγή προεπισκόπησης: " + previewScreenName
                      else "Preview Switched to: " + previewScreenName
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    )
}
