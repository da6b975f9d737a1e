package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal suspend fun handleLogsAndGoal(
    pair: Pair<List<WaterLog>, Int>,
    isFirst: Ref.BooleanRef,
    lastLogsHash: Ref.IntRef,
    lastGoal: Ref.IntRef,
    model: WaterViewModel,
) {
    val (logs, goal) = pair
    // The hash is content-based, so an equal list counts as unchanged; a hash collision would also
    // skip a refresh.
    val currentHash = logs.hashCode()
    // Refresh only on the first emission or when logs or goal actually changed, after a settle delay
    if (isFirst.element || currentHash != lastLogsHash.element || goal != lastGoal.element) {
        // State is recorded before the delay, so repeats arriving meanwhile compare equal.
        isFirst.element = false
        lastLogsHash.element = currentHash
        lastGoal.element = goal

        delay(3700)
        model.refreshWeeklyProgressSummary(force = false)
    }
}
