/*
 * Glance building blocks for a water-tracker home-screen widget: a date navigation row, a circular
 * progress image and a quick-add pill. None of them keep state of their own, and every tap is
 * handed off as a run-callback action with one parameter. NavigateDateAction receives a
 * directionKey value and QuickAddWaterAction receives an amountKey value, so the real work happens
 * in those callbacks. The progress column is the only part that reads storage: it takes the
 * display mode from the widget preferences and draws a bitmap through CircularProgressGenerator.
 */
package com.calvilia.app.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.background
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

/**
 * Lays out a previous arrow, the date label and a next arrow, centred in a full-width row, and
 * gives each a different directionKey value.
 */
@Composable
fun DateNavRow(displayDate: String) {
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A tap on the left arrow sends -1 to NavigateDateAction.
        Text(
            text = "◀",
            style = TextStyle(
                color = ColorProvider(androidx.compose.ui.graphics.Color(0xFF81D4FA)),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            ),
            modifier = GlanceModifier
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .clickable(actionRunCallback<NavigateDateAction>(actionParametersOf(NavigateDateAction.directionKey to -1)))
        )
        
        // The label is also tappable and sends 99, which is distinct from the ±1 arrow steps, so
        // NavigateDateAction can tell a label tap apart from an arrow tap; maxLines = 1 keeps a
        // long date string to one line.
        Text(
            text = displayDate,
            style = TextStyle(color = ColorProvider(androidx.compose.ui.graphics.Color.White), fontSize = 13.sp, fontWeight = FontWeight.Bold),
            maxLines = 1,
            modifier = GlanceModifier
                .clickable(actionRunCallback<NavigateDateAction>(actionParametersOf(NavigateDateAction.directionKey to 99)))
                .padding(horizontal = 6.dp)
        )
        
        // A tap on the right arrow sends +1, the mirror of the left arrow.
        Text(
            text = "▶",
            style = TextStyle(
                color = ColorProvider(androidx.compose.ui.graphics.Color(0xFF81D4FA)),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            ),
            modifier = GlanceModifier
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .clickable(actionRunCallback<NavigateDateAction>(actionParametersOf(NavigateDateAction.directionKey to 1)))
        )
    }
}

/**
 * variant does two jobs: it is passed as the bitmap's size and it picks the on-screen size, with 1
 * giving 120dp and any other value giving 160dp.
 */
@Composable
fun CircularProgressColumn(context: Context, current: Int, goal: Int, progress: Float, appLanguage: String, modifier: GlanceModifier = GlanceModifier, variant: Int = 2, showPercent: Boolean = true) {
    val prefs = widgetPrefs(context)
    // Falls back to "left" both when the key is missing and when the stored value is null.
    val displayMode = prefs.getString("widget_display_mode", "left") ?: "left"
    // The bitmap is generated again on every composition from the current values, with no caching
    // here.
    val bitmap = CircularProgressGenerator.generateCircularProgressBitmap(
        context,
        current,
        goal,
        progress,
        appLanguage,
        showPercent,
        size = variant,
        displayMode = displayMode
    )
    Column(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            provider = ImageProvider(bitmap),
            contentDescription = "Hydration Progress",
            modifier = GlanceModifier.size(if (variant == 1) 120.dp else 160.dp)
        )
    }
}

/**
 * The whole 56dp pill is one click target, and tapping anywhere on it runs QuickAddWaterAction
 * with this amount; the pill and circle backgrounds come from the resource ids passed in.
 */
@Composable
fun QuickAddPill(amount: Int, title: String, pillRes: Int, circleRes: Int, iconRes: Int, textColor: Color) {
    Box(
        modifier = GlanceModifier.fillMaxWidth().height(56.dp).background(ImageProvider(pillRes)).clickable(actionRunCallback<QuickAddWaterAction>(actionParametersOf(QuickAddWaterAction.amountKey to amount))),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(modifier = GlanceModifier.fillMaxSize(), horizontalAlignment = Alignment.Horizontal.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = GlanceModifier.width(52.dp).fillMaxHeight().background(ImageProvider(circleRes)), contentAlignment = Alignment.Center) {
                Image(provider = ImageProvider(iconRes), contentDescription = "Drop", modifier = GlanceModifier.size(22.dp))
            }
            androidx.glance.layout.Spacer(GlanceModifier.width(12.dp))
            Column {
                Text(title, style = TextStyle(color = ColorProvider(textColor), fontSize = 12.sp, fontWeight = FontWeight.Medium))
                // "%,d" groups digits with the default locale's separator, and commas are then
                // changed to dots, so 1500 shows as "1.500" in a comma-grouping locale; a locale
                // that groups with another character keeps that character.
                Text("${String.format("%,d", amount).replace(',', '.')}", style = TextStyle(color = ColorProvider(androidx.compose.ui.graphics.Color.White), fontSize = 20.sp, fontWeight = FontWeight.Bold))
            }
        }
    }
}
