/*
 * Builds one OkHttpClient on first use and hands that same instance to every caller.
 */
package com.brivirix.hd3.api.base

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The one okhttp client the REST operations share, so they share its connection pool. */
object SharedOkHttpClient {
    @JvmStatic
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }
}
