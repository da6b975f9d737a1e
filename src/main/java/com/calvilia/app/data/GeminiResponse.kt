/*
 * Holds the decoded reply's candidates, which stay null when the JSON lacks that key.
 */
package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeminiResponse(
    @param:Json(name = "candidates")
    val candidates: List<Candidate>? = null
)
