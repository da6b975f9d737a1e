package com.calvilia.app.ui

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

/** How much the settings' gap dividers are scaled. */
val LocalSettingsGapScale = compositionLocalOf { 1f }

/** STRAIGHT, SQUIGGLY or GAPS. */
val LocalSettingsDividerStyle = compositionLocalOf { "STRAIGHT" }

val LocalTransparentComponentsEnabled = compositionLocalOf { false }

/** The alpha of components while transparent components are enabled. */
val LocalComponentsTransparency = compositionLocalOf { 1f }

/** The colour of settings cards; null leaves the theme's. */
val LocalBaseCardColor = compositionLocalOf<Color?>(defaultFactory = BaseCardColorDefault)
