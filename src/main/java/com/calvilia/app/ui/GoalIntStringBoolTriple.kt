/*
 * Suspending invoke that bundles index, goal and flag into a Triple.
 */
package com.calvilia.app.ui

class GoalIntStringBoolTriple {

    suspend operator fun invoke(i: Int, goal: String, hasGoal: Boolean): Triple<Int, String, Boolean> {
        return Triple(i, goal, hasGoal)
    }
}
