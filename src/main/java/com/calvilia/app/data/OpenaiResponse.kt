package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// OpenAI 回應結構
@JsonClass(generateAdapter = true)
data class OpenaiResponse(
    @Json(name = "choices")
    val choices: List<OpenaiChoice>? = null
)
