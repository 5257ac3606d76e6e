/*
 * Parses the token's second dot-separated segment, which is base64url-encoded JSON, into an object
 * and caches it. decode() parses at once, and get() parses on first use otherwise, so calling
 * decode() first is optional. A failed parse leaves the cache null, so every later get() parses
 * again and returns null.
 */
package com.brivirix.hd3.domain.adal

import java.util.Base64

import org.json.JSONObject

/**
 * Reads the claims of a JSON Web Token's payload. The signature is not checked: the token comes
 * from the sign-in service and only its claims (upn, oid, exp ...) are read.
 */
class NxJWTDecoder(private val token: String?) {
    private var claims: JSONObject? = null

    fun decode(): NxJWTDecoder {
        claims = parse()
        return this
    }

    /**
     * The claim as text, or null when the token is missing, malformed or lacks the claim.
     */
    operator fun get(name: String): String? {
        val payload = claims ?: parse().also { claims = it } ?: return null
        // A claim that is JSON null counts as missing, and numbers come back as text, so 42
        // becomes "42".
        return if (payload.has(name) && !payload.isNull(name)) payload.get(name).toString() else null
    }

    private fun parse(): JSONObject? {
        val parts = token?.split('.') ?: return null
        if (parts.size < 2) {
            return null
        }
        return try {
            // Invalid base64 or invalid JSON gives null instead of an exception.
            JSONObject(String(Base64.getUrlDecoder().decode(parts[1].trimEnd('=')), Charsets.UTF_8))
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: org.json.JSONException) {
            null
        }
    }
}
