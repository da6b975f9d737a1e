/*
 * Draws one settings search result, taken by index from a list of string triples, as a full-width
 * card whose tap runs a SearchItemClickAction.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class SettingsSearchCardItem(
    private val items: List<Triple<String, String, String>>,
    private val viewModel: WaterViewModel,
    private val onDismiss: () -> Unit,
    private val onOpenGoalDialog: () -> Unit,
    private val onNavigate: (String?) -> Unit,
    private val isDark: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val triple = items.get(index)
        // The click action is remembered keyed on the view model, the triple and all three
        // callbacks, so recomposition reuses it until one of them changes.
        ChunkySettingCard(
            modifier = Modifier.fillMaxWidth()
                .clickable(onClick = remember(viewModel, triple, onDismiss, onOpenGoalDialog, onNavigate) { SearchItemClickAction(viewModel, triple, onDismiss, onOpenGoalDialog, onNavigate) })
        ) {
            SettingCardContent(triple, isDark)
        }
    }
}
