/*
 * Holds one chat message whose role and content are both required strings.
 */
package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeepseekMessage(
    @Json(name = "role") val role: String,
    @Json(name = "content") val content: String
)
