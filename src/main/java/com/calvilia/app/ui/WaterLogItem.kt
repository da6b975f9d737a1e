/*
 * Draws one water log as a row. Its text column takes the spare width, and the two icon buttons
 * that follow only forward clicks to the caller.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calvilia.app.data.WaterLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One log's row: amount, beverage and time, with buttons to edit its time and to delete it. */
@Composable
fun WaterLogItem(
    modifier: Modifier = Modifier,
    log: WaterLog,
    onDelete: () -> Unit,
    onEditTime: () -> Unit,
    lightModeDarkTextEnabled: Boolean
) {
    // Forces black text when the light-mode dark text setting is on; otherwise the theme's
    // onSurface is used.
    val textColor = if (lightModeDarkTextEnabled) Color.Black else MaterialTheme.colorScheme.onSurface
    Row(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            // Shows the poured amount, not the water equivalent, so 250 ml of tea reads "250 ml
            // Tea" whatever its factor.
            Text("${log.amountMl} ml ${log.beverageType}", color = textColor, fontWeight = FontWeight.Bold)
            // Formats the millisecond timestamp as 24-hour HH:mm in the device's default time
            // zone; the formatter is built anew on each recomposition.
            Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(log.timestamp)), color = textColor.copy(alpha = 0.7f))
        }
        // Both callbacks take no arguments, so the caller must bind them to this log.
        IconButton(onClick = onEditTime) { Icon(Icons.Rounded.Schedule, contentDescription = "Edit time") }
        IconButton(onClick = onDelete) { Icon(Icons.Rounded.Delete, contentDescription = "Delete") }
    }
}
