/*
 * Holds one response choice: an optional message and an optional snake_case finish reason.
 */
package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeepseekChoice(
    @Json(name = "message") val message: DeepseekMessage? = null,
    @Json(name = "finish_reason") val finishReason: String? = null
)
