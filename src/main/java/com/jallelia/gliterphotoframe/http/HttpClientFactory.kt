package com.jallelia.gliterphotoframe.http

import okhttp3.OkHttpClient

/**
 * The HTTP client of the Retrofit calls.
 */
object HttpClientFactory {
    /**
     * Builds a new client with OkHttp's defaults on every call. Nothing is shared between callers.
     */
    @JvmStatic
    fun create(): OkHttpClient = OkHttpClient()
}
