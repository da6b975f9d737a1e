package com.calvilia.app.data

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The read timeout limits each wait for data, not the whole call.
 */
object DeepseekRetrofitClient {
    /**
     * Retrofit requires the base URL to end with a slash.
     */
    private const val BASE_URL = "https://api.deepseek.com/"

    // Configure OkHttpClient with timeouts
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS) // Connection timeout: 60 seconds
        .readTimeout(60, TimeUnit.SECONDS)    // Read timeout (waiting for a response): 60 seconds
        .writeTimeout(60, TimeUnit.SECONDS)   // Write timeout (sending the request): 60 seconds
        .build()

    /**
     * Built once on first access and reused afterwards.
     */
    val service: DeepseekApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("deepseek.base.url", BASE_URL))
            // Pass the configured OkHttpClient to Retrofit
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(DeepseekApiService::class.java)
    }
}
