/*
 * ftp URLs are read through java.net.URL and all others through the shared OkHttp client. On the
 * OkHttp path, a non-2xx response or a missing body raises IOException rather than returning null.
 */
package com.brivirix.hd3.engine.smime.verify.network

import com.brivirix.hd3.api.base.SharedOkHttpClient
import okhttp3.Request
import java.io.IOException
import java.net.URL

/** Downloads a certificate revocation list from an http, https or ftp distribution point. */
class DownloadWeb {
    @Throws(IOException::class)
    fun getCRL(crlURL: String): ByteArray {
        if (crlURL.startsWith("ftp://")) {
            return URL(crlURL).openStream().use { it.readBytes() }
        }
        SharedOkHttpClient.client.newCall(Request.Builder().url(crlURL).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $crlURL")
            return response.body?.bytes() ?: throw IOException("No CRL at $crlURL")
        }
    }
}
