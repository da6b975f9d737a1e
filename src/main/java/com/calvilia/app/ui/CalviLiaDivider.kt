/*
 * Draws a horizontal divider in one of three styles chosen by a string. "SQUIGGLY" draws a wavy
 * line on a canvas, "GAPS" leaves an empty spacer sized by LocalSettingsGapScale, and any other
 * value draws a Material 3 divider. SettingsDivider reads the style from the view model and passes
 * it to CalviLiaDivider. The local HorizontalDivider reads it from LocalSettingsDividerStyle
 * instead. Both treat Color.Transparent as a request for the theme's onSurface color at 8% alpha.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun SettingsDivider(
    viewModel: WaterViewModel,
    modifier: Modifier = Modifier,
    // Transparent means the divider falls back to the themed default color
    color: Color = Color.Transparent,
    thickness: Dp = 1.dp,
    verticalPadding: Dp = 12.dp
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new style value
    // recomposes the divider.
    val style by viewModel.settingsDividerStyle.collectAsStateWithLifecycle()
    CalviLiaDivider(
        modifier = modifier,
        style = style,
        color = color,
        thickness = thickness,
        verticalPadding = verticalPadding
    )
}

@Composable
fun CalviLiaDivider(
    modifier: Modifier = Modifier,
    style: String = "STRAIGHT",
    color: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f),
    thickness: Dp = 1.dp,
    verticalPadding: Dp = 12.dp
) {
    // With the default 0.08 alpha, the squiggly branch raises alpha to 0.2. A color with 0.5 alpha
    // would give 1.25, which is capped at 1.
    val effectiveColor = if (color == Color.Transparent) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f) else color
    
    when (style) {
        "SQUIGGLY" -> {
            SquigglyDivider(
                modifier = modifier.padding(vertical = verticalPadding),
                color = effectiveColor.copy(alpha = (effectiveColor.alpha * 2.5f).coerceAtMost(1f)),
                strokeWidth = 1.5.dp,
                wavelength = 12.dp,
                amplitude = 3.dp
            )
        }
        "GAPS" -> {
            // Only the height matters here, so thickness and color are ignored. For example, 12dp
            // padding with a gap scale of 1.5 gives an 18dp gap. The "divider" layout id lets a
            // parent layout pick this spacer out.
            Spacer(modifier.height(verticalPadding * LocalSettingsGapScale.current).layoutId("divider"))
        }
        else -> {
            HorizontalDivider(
                modifier = modifier.padding(vertical = verticalPadding),
                thickness = thickness,
                color = effectiveColor
            )
        }
    }
}

@Composable
fun HorizontalDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 1.dp,
    verticalPadding: Dp = 0.dp,
    color: Color = Color.Transparent
) {
    val style = LocalSettingsDividerStyle.current
    val effectiveColor = if (color == Color.Transparent) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f) else color
    
    // Same three branches as CalviLiaDivider, but the style comes from the composition local
    // rather than a parameter.
    when (style) {
        "SQUIGGLY" -> {
            SquigglyDivider(
                modifier = modifier.padding(vertical = verticalPadding),
                color = effectiveColor.copy(alpha = (effectiveColor.alpha * 2.5f).coerceAtMost(1f)), // Boost squiggly alpha
                strokeWidth = 1.5.dp,
                wavelength = 12.dp,
                amplitude = 3.dp
            )
        }
        "GAPS" -> {
            // Padding counts on both sides, so 6dp gives a 12dp gap. The default of 0dp falls back
            // to 12dp so the gap never collapses to nothing.
            val totalHeight = if (verticalPadding > 0.dp) verticalPadding * 2 else 12.dp
            Spacer(modifier.height(totalHeight * LocalSettingsGapScale.current).layoutId("divider"))
        }
        else -> {
            // The fully qualified name pins this call to the Material 3 divider rather than the
            // same-named function it sits in.
            androidx.compose.material3.HorizontalDivider(
                modifier = modifier.padding(vertical = verticalPadding),
                thickness = thickness,
                color = effectiveColor
            )
        }
    }
}

@Composable
fun SquigglyDivider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f),
    strokeWidth: Dp = 1.5.dp,
    wavelength: Dp = 12.dp,
    amplitude: Dp = 3.dp
) {
    val localDensity = LocalDensity.current
    
    // The canvas is twice the amplitude tall, so peaks and troughs around the center line fit: 3dp
    // gives 6dp.
    Canvas(modifier = modifier
        .fillMaxWidth()
        .height(amplitude * 2)) {
        val strokeWidthPx = with(localDensity) { strokeWidth.toPx() }
        val wavelengthPx = with(localDensity) { wavelength.toPx() }
        val amplitudePx = with(localDensity) { amplitude.toPx() }
        val width = size.width
        val centerY = size.height / 2
        
        val path = Path()
        var currentX = 0f
        path.moveTo(currentX, centerY)
        
        var up = true
        // Each pass adds half a wavelength, with its control point a quarter wavelength in and
        // bending alternately up and down. With a 100px width and a 24px wavelength, steps are
        // 12px, so nine segments end at 108px and the last runs past the edge.
        while (currentX < width) {
            val nextX = currentX + wavelengthPx / 2
            
            // Draw quadratic bezier curve for smooth wave
            path.quadraticTo(
                currentX + wavelengthPx / 4, 
                if (up) centerY - amplitudePx else centerY + amplitudePx,
                nextX,
                centerY
            )
            
            currentX = nextX
            up = !up
        }
        
        // Round caps and joins soften the ends and the points where segments meet.
        drawPath(
            path = path,
            color = color,
            style = Stroke(
                width = strokeWidthPx,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
        )
    }
}
