/*
 * Holds the display text for one pixel model entry; the badge may be absent.
 */
package com.calvilia.app.ui

private data class PixelModelInfo(
    val id: String,
    val title: String,
    val subtitle: String,
    val subtitleEl: String,
    val badge: String?
)
