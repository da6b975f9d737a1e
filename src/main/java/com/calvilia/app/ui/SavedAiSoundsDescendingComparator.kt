/*
 * Orders strings in reverse natural order by swapping the arguments to compareValues, so sorting
 * ["a", "c", "b"] yields ["c", "b", "a"].
 */
package com.calvilia.app.ui

val savedAiSoundsDescending = Comparator { left: String, right: String -> compareValues(right, left) }
