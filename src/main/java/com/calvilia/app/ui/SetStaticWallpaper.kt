/*
 * Sets the device wallpaper to the given bitmap through the system WallpaperManager.
 */
package com.calvilia.app.ui

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap

fun setStaticWallpaper(context: Context, bitmap: Bitmap) {
    WallpaperManager.getInstance(context).setBitmap(bitmap)
}
