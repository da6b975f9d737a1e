/*
 * Sends one request through the shared Retrofit service with the given model name and key and
 * returns its response, and exceptions from the call reach the caller.
 */
package com.calvilia.app.ui

import com.calvilia.app.data.GeminiRequest
import com.calvilia.app.data.GeminiResponse
import com.calvilia.app.data.GeminiRetrofitClient

class SafeGenerateContentResponseTask(
    private val currentModel: String,
    private val apiKey: String,
    private val request: GeminiRequest
) {
    suspend fun run(): GeminiResponse {
        return GeminiRetrofitClient.service.generateContent(currentModel, apiKey, request)
    }
}
