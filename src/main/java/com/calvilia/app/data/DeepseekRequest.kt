/*
 * Request body for the chat API: model and messages are required, while temperature and max_tokens
 * stay null unless given.
 */
package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeepseekRequest(
    @Json(name = "model") val model: String,
    @Json(name = "messages") val messages: List<DeepseekMessage>,
    @Json(name = "temperature") val temperature: Float? = null,
    @Json(name = "max_tokens") val maxTokens: Int? = null
)
