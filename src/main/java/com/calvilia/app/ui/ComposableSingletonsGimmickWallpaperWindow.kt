/*
 * Holds five prebuilt composable lambdas, each drawing one fixed icon or label, which callers pass
 * into slots of other composables. Because each is a val on an object, every recomposition reuses
 * the same lambda instance instead of building a new one. None of them reads or writes state, so
 * they can be invoked in any order.
 */
package com.calvilia.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.FilterDrama
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.SquareFoot
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared, state-free composable lambdas used by the gimmick wallpaper window.
internal object ComposableSingletonsGimmickWallpaperWindow {

    /**
     * The AutoMirrored arrow flips in right-to-left layouts. Its white tint is fixed and does not
     * follow the theme.
     */
    val backIcon: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Back", tint = Color.White) }

    /**
     * The RowScope receiver means the caller's row lays out the 16.dp icon, a 6.dp gap and the
     * bold label in sequence. The icon has no content description because the text beside it
     * already names it.
     */
    val auraGlowLabel: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Rounded.FilterDrama, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(modifier = Modifier.width(6.dp)); Text("Aura Glow", fontSize = 12.sp, fontWeight = FontWeight.Bold) }

    val shapesLabel: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Rounded.SquareFoot, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(modifier = Modifier.width(6.dp)); Text("Shapes", fontSize = 12.sp, fontWeight = FontWeight.Bold) }

    /**
     * Grey 12.sp sample text that hints at the kind of free-form theme description the input
     * expects.
     */
    val themePromptPlaceholder: @Composable () -> Unit = { Text("E.g., Dark pastel sunset violet and orange dream, extremely slow...", color = Color.Gray, fontSize = 12.sp) }

    /**
     * This is the only lambda here that reads the theme, so its tint changes with the colour
     * scheme's primary colour.
     */
    val resetIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Rounded.Refresh, contentDescription = "Reset to Defaults", modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary) }
}
