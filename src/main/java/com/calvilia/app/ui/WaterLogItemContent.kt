/*
 * Draws one water log row in a lazy list, chosen by index, and connects it to item animations,
 * deletion and time editing. Delete removes the log through the view model and then fires a button
 * haptic. Edit only puts the log into the shared state.
 */
package com.calvilia.app.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import com.calvilia.app.data.WaterLog

@Suppress("unused")
private class WaterLogItemContent(
    private val items: List<WaterLog>,
    private val viewModel: WaterViewModel,
    private val logToEditTimeState: MutableState<WaterLog?>,
    private val lightModeDarkTextEnabledState: State<Boolean>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the captured list throws, so the lazy item count must match this list.
        val log = items[index]

        val content: @Composable () -> Unit = {
            WaterLogItem(
                modifier = with(scope) {
                    // animateItem is only reachable through the lazy item scope. Fades last 300 ms
                    // each, and position moves use a low-bouncy, low-stiffness spring.
                    Modifier.animateItem(
                        fadeInSpec = fadeInSpec(),
                        placementSpec = placementSpec(),
                        fadeOutSpec = fadeOutSpec()
                    )
                },
                log = log,
                onDelete = {
                    viewModel.deleteWaterLog(log)
                    viewModel.triggerButtonHaptic()
                },
                onEditTime = { logToEditTimeState.setLogToEditTime(log) },
                lightModeDarkTextEnabled = isLightModeDarkTextEnabled()
            )
        }

        content()
    }

    private fun fadeInSpec(): FiniteAnimationSpec<Float> =
        tween(durationMillis = 300)

    private fun placementSpec(): FiniteAnimationSpec<IntOffset> =
        spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessLow)

    private fun fadeOutSpec(): FiniteAnimationSpec<Float> =
        tween(durationMillis = 300)

    private fun MutableState<WaterLog?>.setLogToEditTime(log: WaterLog?) {
        this.value = log
    }

    /**
     * The value is read during composition, so changing the setting recomposes the row.
     */
    private fun isLightModeDarkTextEnabled(): Boolean {
        return lightModeDarkTextEnabledState.value
    }
}
