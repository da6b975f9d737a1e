/*
 * Holds one response choice: an optional message and an optional finish reason, both null by
 * default.
 */
package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OpenaiChoice(
    @Json(name = "message")
    val message: OpenaiMessage? = null,

    @Json(name = "finish_reason")
    val finishReason: String? = null
)
