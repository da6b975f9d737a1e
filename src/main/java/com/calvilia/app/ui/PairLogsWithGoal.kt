/*
 * Combines a log list and a goal into one pair, unchanged.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.WaterLog

internal fun pairLogsWithGoal(logs: List<WaterLog>, goal: Int): Pair<List<WaterLog>, Int> = logs to goal
