/*
 * Applies a batch of action proposals to the view model, one at a time in list order. Each
 * proposal's type string picks a branch. Its string params are parsed with fallbacks and passed to
 * the matching model update method. Unknown types, elements and setting keys do nothing. After the
 * batch, the pending proposal is cleared and a goal haptic is triggered, even if some proposals
 * failed.
 */
package com.calvilia.app.ui

import android.util.Log

internal fun acceptPendingProposal(
    proposals: List<WaterViewModel.ActionProposal>,
    model: WaterViewModel,
) {
    proposals.forEach { proposal ->
        try {
            when (proposal.type) {
                "change_color" -> {
                    // Lowercasing makes element matching case-insensitive. A missing element
                    // becomes empty, matches no branch, and the parsed color is discarded.
                    val element = proposal.params["element"]?.lowercase() ?: ""
                    val hex = proposal.params["color"]
                    val r = proposal.params["r"]
                    val g = proposal.params["g"]
                    val b = proposal.params["b"]

                    val color: Int? =
                        when {
                            // A non-empty hex color takes precedence. The r, g and b params are
                            // used only when color is absent or empty and all three are non-empty.
                            !hex.isNullOrEmpty() -> model.parseHexColor(hex)
                            // Components that are not integers fall back to 255, so r="12", g="x",
                            // b="0" gives parseRgbColor(12, 255, 0).
                            !r.isNullOrEmpty() && !g.isNullOrEmpty() && !b.isNullOrEmpty() ->
                                model.parseRgbColor(r.toIntOrNull() ?: 255, g.toIntOrNull() ?: 255, b.toIntOrNull() ?: 255)

                            else -> null
                        }

                    // A null color, from missing params or a parse that returns null, skips the
                    // update.
                    if (color != null) {
                        when (element) {
                            "static_theme_seed" -> model.updateStaticThemeSeed(color)
                            "progress_circle" -> model.updateProgressCircleThemeColor(color)
                            "shape_a", "shape_b", "shape_c", "shape_d" -> {
                                val (cr, cg, cb) = model.intToRgbFloats(color)
                                // Dropping the six-character prefix "shape_" turns "shape_c" into
                                // the letter "C".
                                val letter = element.substring(6).uppercase()
                                model.updateShapeRGB(letter, cr, cg, cb)
                            }
                            else -> Unit
                        }
                    }
                }
                "add_water" -> {
                    // A missing or non-numeric amount defaults to 250 and a missing factor to 1.0,
                    // so a bare add_water proposal logs 250 of Water.
                    val amount = proposal.params["amount"]?.toIntOrNull() ?: 250
                    val beverage = proposal.params["beverage"] ?: "Water"
                    val factor =
                        proposal.params["factor"]?.toFloatOrNull()
                            ?: 1.0f
                    model.addWaterLog(amount, beverage, factor)
                }
                "subtract_water" -> {
                    val amount = proposal.params["amount"]?.toIntOrNull() ?: 250
                    model.subtractWaterLogAmount(amount)
                }
                "create_drink" -> {
                    val name = proposal.params["name"] ?: "Custom Drink"
                    val factor =
                        proposal.params["factor"]?.toFloatOrNull()
                            ?: 1.0f
                    val icon = proposal.params["icon"] ?: "waterdrop"
                    model.saveCustomDrink(name, factor, icon)
                }
                "setting" -> {
                    // Only the key is lowercased, so each branch normalizes value itself. Boolean
                    // settings are on only for "true" in any case and off otherwise. Numeric
                    // settings are skipped when value is not an integer.
                    val key = proposal.params["key"]?.lowercase() ?: ""
                    val value = proposal.params["value"] ?: ""
                    when (key) {
                        "oled_mode" -> model.updateOledMode(value.equals("true", true))
                        "blur_effect" -> model.updateBlurEffectEnabled(value.equals("true", true))
                        "haptic_mode" -> {
                            // Any value other than "enhanced" selects the default mode.
                            val mode = if (value.lowercase() == "enhanced") HapticMode.ENHANCED else HapticMode.DEFAULT
                            model.updateHapticMode(mode)
                        }
                        "enhanced_haptic_strength" -> {
                            // Several spellings map to each strength, and an unrecognized value
                            // falls back to NORMAL instead of being skipped.
                            val strength = when (value.lowercase()) {
                                "normal" -> EnhancedHapticStrength.NORMAL
                                "light" -> EnhancedHapticStrength.LIGHT
                                "very_light", "verylight" -> EnhancedHapticStrength.VERY_LIGHT
                                "strong" -> EnhancedHapticStrength.STRONG
                                "maximum", "very_strong", "verystrong", "max" -> EnhancedHapticStrength.MAXIMUM
                                else -> EnhancedHapticStrength.NORMAL
                            }
                            model.updateEnhancedHapticStrength(strength)
                        }
                        "daily_goal" -> value.toIntOrNull()?.let { model.updateDailyGoal(it) }
                        "water_remaining" -> model.updateShowWaterRemaining(value.equals("true", true))
                        "rainbow_border" -> model.updateRainbowBorderEnabled(value.equals("true", true))
                        "circle_inside_opaque", "keep_circle_inside_opaque" -> model.updateKeepCircleInsideOpaque(value.equals("true", true))
                        "reminders" -> model.updateReminders(value.equals("true", true))
                        "reminder_interval" -> value.toIntOrNull()?.let { model.updateReminderInterval(it) }
                        "quick_add" -> value.toIntOrNull()?.let { model.updateQuickAddAmount(it) }
                        "fluid_ounces" -> model.updateFluidOuncesEnabled(value.equals("true", true))
                        "theme_mode" -> model.updateThemeMode(value)
                        "app_theme" -> model.updateAppTheme(value.uppercase())
                        "app_theme_palette_index", "palette_index", "theme_palette_index" -> value.toIntOrNull()?.let { model.updateAppThemePaletteIndex(it) }
                        "background_palette_choice", "box_bg_palette_choice", "bg_palette_choice" -> value.toIntOrNull()?.let { model.updateBoxBgPaletteChoice(it) }
                        "bg_source", "box_bg_source" -> model.updateBoxBgSource(value.uppercase())
                        "box_bg_oled_enabled", "bg_oled_enabled" -> model.updateBoxBgOledEnabled(value.equals("true", true))
                        "fart_mode" -> model.updateFartModeEnabled(value.equals("true", true))
                        "voice_mode" -> model.updateVoiceModeEnabled(value.equals("true", true))
                        "app_language" -> model.updateAppLanguage(value)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("WaterViewModel", "Execution of proposal failed", e)
        }
    }
    // This runs after the whole loop, so the pending proposal is cleared even when some proposals
    // threw.
    model._pendingProposal.value = null
    model.triggerGoalHaptic()
}
