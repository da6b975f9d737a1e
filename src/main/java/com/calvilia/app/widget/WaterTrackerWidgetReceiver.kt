/*
 * Binds the platform widget receiver to a WaterTrackerWidget, which Glance uses to render the
 * widget.
 */
package com.calvilia.app.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class WaterTrackerWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WaterTrackerWidget()
}
