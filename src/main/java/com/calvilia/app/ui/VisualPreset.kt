/*
 * Pairs a title and a vector icon with a no-argument action callback.
 */
package com.calvilia.app.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class VisualPreset(
    val title: String,
    val icon: ImageVector,
    val action: () -> Unit
)
