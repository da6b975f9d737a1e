package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A tool offered to the model, such as {"googleSearch": {}}; absent when null.
 */
@JsonClass(generateAdapter = true)
data class Tool(
    @Json(name = "googleSearch") val googleSearch: Map<String, Any>? = null
)
