package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// OpenAI 請求結構
@JsonClass(generateAdapter = true)
data class OpenaiRequest(
    @Json(name = "model")
    val model: String,
    @Json(name = "messages")
    val messages: List<OpenaiMessage>,
    @Json(name = "temperature")
    val temperature: Float? = null,
    @Json(name = "max_tokens")
    val maxTokens: Int? = null,
)
