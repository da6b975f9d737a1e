package com.calvilia.app.data

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

// OpenAI API 專用 Service
interface OpenaiApiService {
    /**
     * Relative to the Retrofit base URL; a leading slash would discard any path part of the base
     * URL.
     */
    @POST("v1/chat/completions")
    suspend fun createChatCompletion(
        @Header("Authorization") authorization: String, // 例如 "Bearer YOUR_KEY"
        @Body request: OpenaiRequest
    ): OpenaiResponse
}
