package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// OpenAI 訊息結構
@JsonClass(generateAdapter = true)
data class OpenaiMessage(
    @Json(name = "role")
    val role: String, // 例如 "user", "assistant"
    @Json(name = "content")
    val content: String,
)
