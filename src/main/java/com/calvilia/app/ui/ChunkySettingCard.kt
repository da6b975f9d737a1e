/*
 * Wraps a Material 3 Card with 24 dp rounded corners, passing the caller's modifier and column
 * content through unchanged.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A rounded settings card in [LocalBaseCardColor], or the theme's surface colour without one. */
@Composable
fun ChunkySettingCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // LocalBaseCardColor is read at composition, so a provider higher in the tree recolours every
    // card below it.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = LocalBaseCardColor.current ?: MaterialTheme.colorScheme.surfaceContainer),
        content = content
    )
}
