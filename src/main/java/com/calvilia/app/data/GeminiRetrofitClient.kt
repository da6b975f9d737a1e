/*
 * Holds one OkHttp client with 60-second connect, read and write timeouts, and on first access
 * builds the Retrofit service for GeminiApiService with Moshi handling JSON.
 */
package com.calvilia.app.data

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object GeminiRetrofitClient {
    private const val BASE_URL = "https://generativelanguage.googleapis.com/"

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
    
    val service: GeminiApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("gemini.base.url", BASE_URL))
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(GeminiApiService::class.java)
    }
}
