/*
 * Draws two selection controls that keep no selection of their own: the caller passes
 * selectedIndex in and gets new choices back through onModeSelect, then recomposes with the new
 * index. Both controls dim their colors by the transparency values from
 * LocalTransparentComponentsEnabled and LocalComponentsTransparency. MultiWayToggle is a pill with
 * equal-width options and a highlight that springs under the selected one. TitleFaceToggle has six
 * labels that can be tapped, plus a thumb that can be dragged across the first five slots and
 * selects the nearest slot on release. Haptic callbacks fire when the touch lands and when the
 * selection changes.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Clicking an option other than the selected one fires the snap haptic and then onModeSelect.
 * Clicking the selected option does nothing. When enabled is false, clicks are ignored and every
 * layer's alpha is halved.
 */
@Composable
fun MultiWayToggle(
    selectedIndex: Int,
    options: List<String>,
    onModeSelect: (Int) -> Unit,
    triggerLightHaptic: () -> Unit,
    triggerSnapHaptic: () -> Unit,
    enabled: Boolean = true
) {
    val transparentComponentsEnabled = LocalTransparentComponentsEnabled.current
    val baseMultiAlpha = 0.35f
    val componentsTransparency = LocalComponentsTransparency.current
    // The components transparency only applies while the local flag is on. Otherwise 1f leaves
    // every alpha below as it is.
    val editorComponentsTransparency = if (transparentComponentsEnabled) componentsTransparency else 1f
    // All three alphas are products of these factors. For example, with the control disabled and
    // transparency 0.8, the track alpha is 0.35 * 0.5 * 0.8 = 0.14.
    val alpha = if (enabled) 1f else 0.5f
    
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = baseMultiAlpha * alpha * editorComponentsTransparency),
                CircleShape
            )
            .padding(4.dp)
            .clip(CircleShape),
        contentAlignment = Alignment.CenterStart
    ) {
        // Each option gets an equal share of the width inside the 4dp padding, and the Row cells
        // use weight(1f), so the cells line up with the indicator. For example, 300dp with 3
        // options gives 100dp per option, and index 2 puts the indicator at 200dp.
        val itemWidth = maxWidth / options.size
        val indicatorOffset by animateDpAsState(
            targetValue = itemWidth * selectedIndex,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioLowBouncy,
                stiffness = Spring.StiffnessMedium
            ),
            label = "multi_way_indicator_offset"
        )

        // The indicator is drawn before the Row, so it sits behind the labels and springs between
        // slots instead of jumping.
        Box(
            modifier = Modifier
                .offset(x = indicatorOffset)
                .width(itemWidth)
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.primary.copy(alpha = alpha * editorComponentsTransparency), CircleShape)
        )

        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            options.forEachIndexed { index, item ->
                val isSelected = selectedIndex == index
                // The selected label uses onPrimary at full alpha, so it stands out on the primary
                // indicator. The other labels fade with the same alpha as the track.
                val textColor = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = alpha * editorComponentsTransparency)
                
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .clickable(enabled = enabled) {
                            // This guard means reselecting the current option gives no haptic and
                            // no callback.
                            if (selectedIndex != index) {
                                triggerSnapHaptic()
                                onModeSelect(index)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = item,
                        color = textColor,
                        fontSize = 11.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * There are six labels: four faces, then "None" and "Auto". Only those last two change with
 * appLanguage, and only "el" picks the other wording. The thumb drag below splits the width into
 * five slots.
 */
@Composable
fun TitleFaceToggle(
    selectedIndex: Int,
    appLanguage: String,
    itemCornerRadius: Int,
    onModeSelect: (Int) -> Unit,
    triggerLightHaptic: () -> Unit,
    triggerSnapHaptic: () -> Unit,
    onDragStart: () -> Unit = {},
    onDragEnd: () -> Unit = {}
) {
    val labels: List<String> = if (appLanguage == "el") {
        listOf(
            "(っ◕‿◕)っ",
            "(つ≧▽≦)つ",
            "૮(˶ᵔ ᵕ ᵔ˶)っ",
            "(⊃＾▽＾)⊃",
            "Κανένα",
            "Αυτόματο"
        )
    } else {
        listOf(
            "(っ◕‿◕)っ",
            "(つ≧▽≦)つ",
            "૮(˶ᵔ ᵕ ᵔ˶)っ",
            "(⊃＾▽＾)⊃",
            "None",
            "Auto"
        )
    }

    val titleFaceTransparentComponentsEnabled = LocalTransparentComponentsEnabled.current
    val baseThumbAlpha = 1.0f
    val componentsTransparency = LocalComponentsTransparency.current
    val editorComponentsTransparency = if (titleFaceTransparentComponentsEnabled) componentsTransparency else 1f

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(MaterialTheme.colorScheme.secondaryContainer.copy(alpha = editorComponentsTransparency), RoundedCornerShape(28.dp))
    ) {
        // This works in pixels, because the pointer deltas and the offset lambda use pixels. For
        // example, at density 2 with maxWidth 1024px, the outer padding is 48px and the thumb
        // padding is 8px. The inner width is then 1024 - 96 - 16 = 912px, each slot is 182.4px,
        // and selectedIndex 3 targets 547.2px.
        val availableWidth = constraints.maxWidth.toFloat()
        val density = LocalDensity.current.density
        val outerPadding = 24f * density
        val thumbPadding = density * 4f
        val innerWidthPx = availableWidth - outerPadding * 2f - thumbPadding * 2f
        val itemWidthPx = innerWidthPx / 5f
        val targetOffsetPx = itemWidthPx * selectedIndex

        // These values survive recomposition and are written only by the pointer loop. isDragging
        // switches the animation target. dragOffsetPx is the live thumb position and startDragPx
        // is the offset at press. hasDraggedEnough records that the drag passed the movement
        // threshold. previousIndex is the last slot that gave haptic feedback.
        val isDragging = remember { mutableStateOf(false) }
        val dragOffsetPx = remember { mutableFloatStateOf(0f) }
        val startDragPx = remember { mutableFloatStateOf(0f) }
        val hasDraggedEnough = remember { mutableStateOf(false) }
        val previousIndex = remember { mutableStateOf(0) }
        val lastSelectedIndex = remember { mutableStateOf(selectedIndex) }

        // While dragging, a stiff, well-damped spring keeps the thumb close to the finger. Once
        // released, the target becomes the selected slot and a softer, bouncier spring carries the
        // thumb there.
        val animatedOffsetPx by animateFloatAsState(
            targetValue = if (isDragging.value) dragOffsetPx.floatValue else targetOffsetPx,
            animationSpec = if (isDragging.value) {
                spring(dampingRatio = 0.8f, stiffness = 1000f)
            } else {
                spring(dampingRatio = 0.45f, stiffness = Spring.StiffnessMediumLow)
            },
            label = "title_face_offset"
        )

        // The Row lays out the tap targets, one weighted cell per label, across the full width.
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            labels.forEachIndexed { index, label ->
                val isSelected = selectedIndex == index
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .pointerInput(index) {
                            // onPress fires the light haptic as soon as a finger lands, then waits
                            // for release. onTap runs only when the press ends as a tap, then
                            // fires the snap haptic and reports the index. Unlike MultiWayToggle,
                            // tapping the selected label still reports it.
                            detectTapGestures(
                                onPress = {
                                    triggerLightHaptic()
                                    tryAwaitRelease()
                                },
                                onTap = {
                                    triggerSnapHaptic()
                                    onModeSelect(index)
                                }
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    val textColor = if (isSelected) MaterialTheme.colorScheme.onTertiary else MaterialTheme.colorScheme.onSurfaceVariant
                    // The four faces sit on their own rounded chip, with a negative corner radius
                    // clamped to 0. The selected chip is transparent, so the thumb behind it shows
                    // through.
                    if (index < 4) {
                        val backgroundColor = if (isSelected) Color.Transparent else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = baseThumbAlpha * 0.45f * editorComponentsTransparency)
                        Box(
                            modifier = Modifier
                                .background(
                                    color = backgroundColor,
                                    shape = RoundedCornerShape(itemCornerRadius.coerceAtLeast(0).dp)
                                )
                                .padding(horizontal = 2.dp, vertical = 2.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = label,
                                color = textColor.copy(alpha = editorComponentsTransparency),
                                fontSize = 9.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    } else {
                        // "None" and "Auto" are plain text without a chip, one size larger than
                        // the faces.
                        Text(
                            text = label,
                            color = textColor.copy(alpha = editorComponentsTransparency),
                            fontSize = 10.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }

        // The pointer coroutine below is keyed on Unit and never restarts. It reads the selection,
        // the widths and callbacks through these wrappers so it always sees the latest ones.
        val currentSelectedIndex by rememberUpdatedState(selectedIndex)
        val currentInnerWidthPx by rememberUpdatedState(innerWidthPx)
        val currentItemWidthPx by rememberUpdatedState(itemWidthPx)
        val currentOnModeSelect by rememberUpdatedState(onModeSelect)
        val currentTriggerLightHaptic by rememberUpdatedState(triggerLightHaptic)
        val currentTriggerSnapHaptic by rememberUpdatedState(triggerSnapHaptic)
        val currentOnDragStart by rememberUpdatedState(onDragStart)
        val currentOnDragEnd by rememberUpdatedState(onDragEnd)

        // The thumb is drawn after the Row, so it sits on top of the labels. Its offset lambda
        // reads animatedOffsetPx during placement. Only presses inside this 48dp box start a drag.
        Box(
            modifier = Modifier
                .padding(start = 4.dp)
                .offset { IntOffset(animatedOffsetPx.toInt(), 0) }
                .align(Alignment.CenterStart)
                .size(48.dp)
                .background(MaterialTheme.colorScheme.tertiary.copy(alpha = baseThumbAlpha * 0.35f * editorComponentsTransparency), RoundedCornerShape(50))
                .pointerInput(Unit) {
                    // Dragging the thumb moves it across the items; releasing it selects the nearest one.
                    awaitPointerEventScope {
                        while (true) {
                            // Any event that still has a pressed pointer starts a drag. The press
                            // is read in the Initial pass and consumed, so handlers later in
                            // dispatch see it as consumed. The drag starts from the selected slot,
                            // not from where the animated thumb happens to be.
                            val down = awaitPointerEvent(pass = PointerEventPass.Initial).changes.firstOrNull { it.pressed }
                            if (down != null) {
                                down.consume()
                                isDragging.value = true
                                currentOnDragStart()
                                startDragPx.floatValue = currentItemWidthPx * currentSelectedIndex
                                dragOffsetPx.floatValue = startDragPx.floatValue
                                hasDraggedEnough.value = false
                                previousIndex.value = currentSelectedIndex
                            }
                            // Each loop handles one move event, until the pointer lifts or an
                            // event arrives with no changes.
                            while (isDragging.value) {
                                val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                                val change = event.changes.firstOrNull() ?: break
                                if (!change.pressed) {
                                    break
                                }

                                val delta = change.positionChange()
                                // The offset grows by the horizontal pixel delta only. Vertical
                                // movement is ignored.
                                dragOffsetPx.floatValue += delta.x

                                // The thumb stops at the start of the fifth slot. In the example
                                // above, that is 912 - 182.4 = 729.6px. A drag that starts on the
                                // sixth slot may stay there.
                                val maxOffset = (currentInnerWidthPx - currentItemWidthPx).coerceAtLeast(0f).coerceAtLeast(startDragPx.floatValue)
                                // Dragging left of the first slot pins the thumb at 0.
                                dragOffsetPx.floatValue = dragOffsetPx.floatValue.coerceIn(0f, maxOffset)

                                // Drag can only land on indices 0 to 4, because the width is split
                                // into five slots and the offset stops at the fifth. The sixth label
                                // can only be chosen by tapping. Rounding picks the nearest slot:
                                // 300px / 182.4px = 1.64, which rounds to 2.
                                val nearestIndex = if (currentItemWidthPx > 0f) {
                                    (dragOffsetPx.floatValue / currentItemWidthPx).roundToInt().coerceIn(0, labels.lastIndex)
                                } else {
                                    // With zero slot width, nothing can be measured, so the
                                    // current selection is kept.
                                    currentSelectedIndex
                                }

                                // The 2dp threshold is 4px at density 2. Below it, small finger
                                // jitter at the start of a drag fires no haptics.
                                if (abs(startDragPx.floatValue - dragOffsetPx.floatValue) > 2f * density) {
                                    hasDraggedEnough.value = true
                                }

                                // Feedback fires once each time the thumb crosses into another
                                // slot, and only after the threshold. Reaching a new slot gives
                                // the snap haptic. Coming back over the selected slot gives the
                                // light haptic.
                                if (nearestIndex != previousIndex.value && hasDraggedEnough.value) {
                                    if (nearestIndex != currentSelectedIndex) {
                                        currentTriggerSnapHaptic()
                                    } else {
                                        currentTriggerLightHaptic()
                                    }
                                    previousIndex.value = nearestIndex
                                }
                                change.consume()
                            }

                            // This runs once per drag, after release or a break. It clears
                            // isDragging, so the animation target returns to the selected slot,
                            // and then rounds to the nearest slot, just as during the drag.
                            if (isDragging.value) {
                                isDragging.value = false
                                currentOnDragEnd()
                                val nearestIndex = if (currentItemWidthPx > 0f) {
                                    (dragOffsetPx.floatValue / currentItemWidthPx).roundToInt().coerceIn(0, labels.lastIndex)
                                } else {
                                    currentSelectedIndex
                                }

                                // For example, releasing at 300px with 182.4px slots rounds to
                                // slot 2. If slot 1 was selected, onModeSelect(2) is called, and
                                // the thumb then animates to whatever index the caller passes
                                // back.
                                if (nearestIndex != currentSelectedIndex) {
                                    currentTriggerSnapHaptic()
                                    currentOnModeSelect(nearestIndex)
                                    lastSelectedIndex.value = nearestIndex
                                } else {
                                    // The release landed on the selected slot, so the drag offset
                                    // is put back on that slot and the thumb springs back to where
                                    // it started.
                                    dragOffsetPx.floatValue = currentItemWidthPx * currentSelectedIndex
                                }
                            }
                        }
                    }
                }
        )
    }
}
