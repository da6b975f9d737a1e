package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One part of a content; text defaults to null, so a part without text still decodes.
 */
@JsonClass(generateAdapter = true)
data class Part(
    @Json(name = "text") val text: String? = null
)
