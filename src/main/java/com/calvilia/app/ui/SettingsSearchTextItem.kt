/*
 * Renders the string at a given index of a suggestion list as a rounded pill, with colors chosen
 * by isDark.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One tappable suggestion chip; a tap hands the suggestion and aiQuery to AiPromptClickAction.
 */
internal class SettingsSearchTextItem(
    private val items: List<String>,
    private val isDark: Boolean,
    private val viewModel: WaterViewModel,
    private val aiQuery: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // List.get throws IndexOutOfBoundsException if index is outside the list.
        val suggestion = items.get(index)
        // RoundedCornerShape(50) rounds each corner by 50 percent, giving a pill shape, and
        // background comes before padding so the fill also covers the 12 by 6 dp inset.
        Box(modifier = Modifier.background(if (isDark) Color(0xFF1B1D24) else Color(0xFFE3E8F0), RoundedCornerShape(50))
            .clickable(onClick = remember(viewModel, suggestion) { AiPromptClickAction(viewModel, suggestion, aiQuery) })
            .padding(horizontal = 12.dp, vertical = 6.dp), contentAlignment = Alignment.TopStart) {
            // The text is white or black at 80 percent alpha, following the same dark or light
            // choice as the background.
            Text(text = suggestion, color = if (isDark) Color.White.copy(alpha = 0.8f) else Color.Black.copy(alpha = 0.8f), fontSize = 12.sp)
        }
    }
}
