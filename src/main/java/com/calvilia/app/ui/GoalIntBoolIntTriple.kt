/*
 * Suspending invoke that returns its three arguments as a Triple.
 */
package com.calvilia.app.ui

class GoalIntBoolIntTriple {

    suspend operator fun invoke(i: Int, canStart: Boolean, timer: Int): Triple<Int, Boolean, Int> {
        return Triple(i, canStart, timer)
    }
}
