/*
 * Draws one settings row inside a column. The row holds an icon picked from the triple's third
 * string, then a text column with the first string as a bold title and the second as a smaller
 * subtitle, then a faint trailing arrow.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Adjust
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material.icons.rounded.Widgets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.Triple

@Composable
internal fun ColumnScope.SettingCardContent(
    item: Triple<String, String, String>,
    isDark: Boolean
) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // Any key not listed here falls back to the Info icon, so the row still draws instead of
        // failing.
        val itemIcon = when (item.third) {
            "appearance" -> Icons.Rounded.Palette
            "backup" -> Icons.Rounded.CloudUpload
            "language" -> Icons.Rounded.Language
            "haptics" -> Icons.Rounded.TouchApp
            "widget_settings" -> Icons.Rounded.Widgets
            "goal_dialog" -> Icons.Rounded.Adjust
            "ai_integration" -> Icons.Rounded.Psychology
            else -> Icons.Rounded.Info
        }

        // Both icons pass a null contentDescription, so accessibility services treat them as
        // decorative and read only the two texts.
        Icon(
            imageVector = itemIcon, contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )

        // weight(1f) gives this column all the width left after the 24dp and 16dp icons and the
        // 16dp gaps, which pushes the arrow to the row's end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The title colour follows isDark alone, while the subtitle uses the theme's
            // onSurfaceVariant.
            Text(
                text = item.first,
                color = if (isDark) Color.White else Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = item.second,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }

        // Starting from an opaque onSurfaceVariant, an alpha of 0.5f draws the arrow at half
        // strength, so it reads as a hint.
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
        )
    }
}
