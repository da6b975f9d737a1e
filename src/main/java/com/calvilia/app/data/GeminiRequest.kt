/*
 * Describes the request body as four JSON fields; only contents must be given, while
 * systemInstruction, generationConfig and tools default to null when left out.
 */
package com.calvilia.app.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeminiRequest(
    @param:Json(name = "contents")
    val contents: List<Content>,
    @param:Json(name = "systemInstruction")
    val systemInstruction: Content? = null,
    @param:Json(name = "generationConfig")
    val generationConfig: GenerationConfig? = null,
    @param:Json(name = "tools")
    val tools: List<Tool>? = null
)
