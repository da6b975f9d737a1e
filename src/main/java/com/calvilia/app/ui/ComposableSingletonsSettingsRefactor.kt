/*
 * Holds one reusable composable lambda that draws a tab label from a nested pair and a selection
 * flag; the inner pair supplies the icon and the caption string.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As a member of a singleton object, the lambda is built once and shared by every caller.
 */
internal object ComposableSingletonsSettingsRefactor {
    // Tab label: icon above a bold caption, dimmed when the tab is not selected
    internal val tabLabel = composableLambdaInstance(-437650005, false) @Composable { it: Pair<String, Pair<ImageVector, String>>, isSelected: Boolean ->
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // it.second.second serves as both the icon's accessibility description and the
                // visible caption below it.
                androidx.compose.material3.Icon(
                    imageVector = it.second.first,
                    contentDescription = it.second.second,
                    modifier = Modifier.size(20.dp),
                    tint = if (isSelected) MaterialTheme.colorScheme.onSurface 
                           else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f)
                )
                // Puts a 2 dp gap between the 20 dp icon and the caption.
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(2.dp))
                // Uses the same colour rule as the icon: onSurface when selected, otherwise
                // onSurfaceVariant at 0.8 alpha.
                androidx.compose.material3.Text(
                    text = it.second.second,
                    color = if (isSelected) MaterialTheme.colorScheme.onSurface 
                            else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
}
