/*
 * Builds the home-screen widget's Glance UI and keeps it in step with the widget state flow.
 * provideGlance waits for the first state before composing, so the first frame already shows real
 * data. It then collects the flow so that later changes to the settings or logs recompose the
 * widget. WaterTrackerContent stacks the date row, the ring column and the quick-add pill.
 */
package com.calvilia.app.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import com.calvilia.app.R
import kotlinx.coroutines.flow.first

/** The home-screen widget: the date row, the intake ring against the goal and a quick-add pill. */
class WaterTrackerWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val states = widgetStates(context)
        // first() suspends until the repository's total for the stored date arrives, so the
        // initial value is real data rather than a placeholder.
        val initial = states.first()
        provideContent {
            // The flow is cold, so this collection starts it again; initial only covers the time
            // before that collection's first emission.
            val state by states.collectAsState(initial)
            WaterTrackerContent(context, state)
        }
    }
}

@Composable
fun WaterTrackerContent(context: Context, state: WaterTrackerWidgetState) {
    Column(
        modifier = GlanceModifier.fillMaxSize().background(Color(0xFF0B1A2E)).padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DateNavRow(state.date)
        // defaultWeight gives the ring whatever height is left after the date row and the pill;
        // progress can go above 1 once the goal is passed.
        CircularProgressColumn(context, state.current, state.goal, state.progress, state.appLanguage, GlanceModifier.defaultWeight())
        // Only the exact language code "el" gives the Greek title; any other value, including the
        // "en" default, gives English, as in centerLines.
        QuickAddPill(
            amount = state.quickAddAmount,
            title = if (state.appLanguage == "el") "Γρήγορη προσθήκη (ml)" else "Quick add (ml)",
            pillRes = R.drawable.widget_pill,
            circleRes = R.drawable.widget_circle,
            iconRes = R.drawable.widget_drop,
            textColor = Color(0xFFB3E5FC)
        )
    }
}
