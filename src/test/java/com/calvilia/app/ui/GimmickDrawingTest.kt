/*
 * Draws the lobed gimmick shape into a 200 by 200 image with a CanvasDrawScope and samples single
 * pixels where lobe peaks and troughs should fall. Native graphics mode makes Robolectric
 * rasterise real pixels, so the colours read back are the ones the drawer painted. The same draw
 * helper is called with and without animation and rotation to show how they move the peaks.
 */
package com.calvilia.app.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Without NATIVE mode, the pixel map would not reflect what was actually drawn.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GimmickDrawingTest {
    /** Draws a four-lobed shape of radius 60 ± 20 around (100, 100) and returns its pixels. */
    private fun draw(animActive: Boolean, rotation: Float) = ImageBitmap(200, 200).also { image ->
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(image), Size(200f, 200f)) {
            GimmickLobedShapeDrawer(0f, 1f)(this, 100f, 100f, 60f, 4, 20f, Color.Red, rotation, animActive, 0f)
        }
    }.toPixelMap()

    @Test
    fun lobesReachOutWhereTheirPeaksAre() {
        val still = draw(animActive = false, rotation = 0f)
        assertEquals(Color.Red, still[100, 100])
        // The pixel at x 176 lies 76 px out at 0°, inside the 80 px peak radius.
        assertEquals(Color.Red, still[176, 100]) // a lobe peaks at 0°, radius 80
        // The offset (55, -55) is about 77.8 px from the centre at 45°, beyond the 40 px trough
        // but inside a peak's reach.
        assertEquals(Color.Transparent, still[100 + 55, 100 - 55]) // a trough at 45°, radius 40
        // A quarter-lobe shift (22.5°) rotated back by 22.5° puts the peak at 0° again.
        assertEquals(Color.Red, draw(animActive = true, rotation = -22.5f)[176, 100])
        // With animation on and no rotation, the peak has moved a quarter lobe off 0°. The radius
        // there falls halfway, to about 60, so 76 px out is empty.
        assertEquals(Color.Transparent, draw(animActive = true, rotation = 0f)[176, 100])
    }
}
