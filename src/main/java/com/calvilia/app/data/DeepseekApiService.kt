/*
 * Declares a Retrofit suspend call that POSTs a request to chat/completions with an Authorization
 * header.
 */
package com.calvilia.app.data

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface DeepseekApiService {
    @POST("chat/completions")
    suspend fun createChatCompletion(
        @Header("Authorization") authorization: String,
        @Body request: DeepseekRequest
    ): DeepseekResponse
}
