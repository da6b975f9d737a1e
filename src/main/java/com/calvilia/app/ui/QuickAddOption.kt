/*
 * File-private record pairing a quick-add label and amount with testTag and emoji.
 */
package com.calvilia.app.ui

private data class QuickAddOption(
    val label: String,
    val amount: Int,
    val testTag: String,
    val emoji: String
)
