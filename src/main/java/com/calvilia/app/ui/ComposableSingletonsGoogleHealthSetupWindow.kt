/*
 * Holds fixed icon lambdas for the dialog's close button and for the plus and minus steppers of
 * the weight and height controls. Each is an object-level val, so recomposition passes the same
 * instance each time. All four stepper icons are 18.dp.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared, state-free composable lambdas used by the health setup window.
internal object ComposableSingletonsGoogleHealthSetupWindow {

    /**
     * Tinted with the theme's onSurfaceVariant colour. The stepper icons set no tint, so they take
     * the content colour around them.
     */
    val closeIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Rounded.Close, contentDescription = "Close setup dialog", tint = MaterialTheme.colorScheme.onSurfaceVariant) }

    /**
     * Weight and height reuse the same Remove and Add glyphs. Only the content description, which
     * screen readers announce, tells the four buttons apart.
     */
    val decreaseWeightIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Rounded.Remove, contentDescription = "Decrease weight", modifier = Modifier.size(18.dp)) }

    val increaseWeightIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Rounded.Add, contentDescription = "Increase weight", modifier = Modifier.size(18.dp)) }

    val decreaseHeightIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Rounded.Remove, contentDescription = "Decrease height", modifier = Modifier.size(18.dp)) }

    val increaseHeightIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Rounded.Add, contentDescription = "Increase height", modifier = Modifier.size(18.dp)) }
}
