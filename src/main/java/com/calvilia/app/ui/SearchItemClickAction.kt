/*
 * Click handler for one search result that calls triggerButtonHaptic, then acts on the item's
 * third string: it opens the goal dialog, navigates with null, or navigates to that string, and
 * dismisses in each case.
 */
package com.calvilia.app.ui

import kotlin.Triple

internal class SearchItemClickAction(
    private val viewModel: WaterViewModel,
    private val item: Triple<String, String, String>,
    private val onDismiss: () -> Unit,
    private val onOpenGoalDialog: () -> Unit,
    private val onNavigate: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.triggerButtonHaptic()

        // goal_dialog dismisses before opening the dialog, while the other branches navigate
        // before dismissing; each matched branch returns early.
        when (item.third) {
            "goal_dialog" -> {
                onDismiss()
                onOpenGoalDialog()
                return
            }
            "backup", "language" -> {
                onNavigate(null)
                onDismiss()
                return
            }
        }

        onNavigate(item.third)
        onDismiss()
    }
}
