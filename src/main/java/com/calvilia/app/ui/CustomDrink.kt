/*
 * Holds a drink's name, a numeric factor and an icon name.
 */
package com.calvilia.app.ui

data class CustomDrink(
    val name: String,
    val factor: Float,
    val iconName: String
)
