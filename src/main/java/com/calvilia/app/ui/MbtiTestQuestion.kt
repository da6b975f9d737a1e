/*
 * Holds one test question's two text variants, its dimension and agreeWeight.
 */
package com.calvilia.app.ui

data class MbtiTestQuestion(
    val id: Int,
    val textEn: String,
    val textEl: String,
    val dimension: String,
    val agreeWeight: Int
)
