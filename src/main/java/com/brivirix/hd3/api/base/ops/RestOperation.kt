/*
 * Base of the Graph operations: subclasses supply accessToken and may override fail. call adds
 * that token, sends the request synchronously on SharedOkHttpClient, and returns the body as a
 * JSONObject or throws the exception fail builds. json wraps a JSONObject as a request body of
 * type JSON.
 */
package com.brivirix.hd3.api.base.ops

import android.content.Context
import com.brivirix.hd3.api.base.SharedOkHttpClient
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException

/**
 * A call to a JSON web API for one account, authorised with the account's bearer token; the
 * base of the Graph operations.
 */
abstract class RestOperation(
    protected val context: Context,
    protected val account: AccountEntity,
    protected val commandAlarm: CommandAlarm?,
    protected val domainFactory: DomainFactory,
) {
    /** The bearer token this API takes, or null when the account has none. */
    protected abstract fun accessToken(): String?

    protected open fun fail(code: Int, message: String): Exception = HttpException(code, message)

    /** Sends the request; returns the JSON answer (empty for no content) or throws on an HTTP error. */
    protected fun call(method: String, url: String, body: RequestBody? = null): JSONObject {
        // Without a token it fails as 401 before any network call.
        val token = accessToken() ?: throw fail(401, "no access token")
        // OkHttp rejects a null body for POST, PUT and PATCH, so an empty one is supplied for
        // those methods.
        val request = Request.Builder().url(url)
            .header("Authorization", "Bearer $token")
            .method(method, body ?: if (method == "POST" || method == "PUT" || method == "PATCH") ByteArray(0).toRequestBody() else null)
            .build()
        // execute blocks the calling thread, which on Android must not be the main one; use closes
        // the response.
        SharedOkHttpClient.client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            // The error text is the body, or the reason phrase when the body is empty, e.g. an
            // empty 404 gives fail(404, response.message).
            if (!response.isSuccessful) throw fail(response.code, text.ifEmpty { response.message })
            // A blank body, e.g. from a 204, gives an empty JSONObject; a JSON array body makes
            // JSONObject throw JSONException.
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        }
    }

    protected fun json(o: JSONObject): RequestBody = o.toString().toRequestBody(JSON)

    /** An HTTP error answer, with its status. */
    class HttpException(val code: Int, message: String) : IOException("HTTP $code: $message")

    companion object {
        // @JvmField exposes JSON to Java as a static field.
        @JvmField
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
