/*
 * Parsed reply of the chat API, where choices stays null when the reply omits it.
 */
package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeepseekResponse(
    @Json(name = "choices") val choices: List<DeepseekChoice>? = null
)
