/*
 * Suspending invoke that simply packs its two arguments into a Pair.
 */
package com.calvilia.app.ui

class GoalBoolIntPair {

    suspend operator fun invoke(canStart: Boolean, timer: Int): Pair<Boolean, Int> {
        return Pair(canStart, timer)
    }
}
