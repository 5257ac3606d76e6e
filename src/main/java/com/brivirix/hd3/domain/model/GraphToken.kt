/*
 * Round-trips a token through JSON; fromJson returns null for empty or malformed text instead of
 * throwing.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.platform.cypher.SecureString
import org.json.JSONObject

/** A Microsoft Graph access token and when it expires (epoch millis, -1 unknown). */
data class GraphToken(val accessToken: String, val expiresOn: Long) {

    /**
     * Turns the secure form into the plain string the data class holds.
     */
    constructor(accessToken: SecureString, expiresOn: Long) : this(accessToken.toInsecureString(), expiresOn)

    fun toJson(): String = JSONObject().put("accessToken", accessToken).put("expiresOn", expiresOn).toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String?): GraphToken? {
            if (json.isNullOrEmpty()) return null
            return runCatching {
                val o = JSONObject(json)
                // A missing accessToken throws, which yields null, while a missing expiresOn
                // becomes -1.
                GraphToken(o.getString("accessToken"), o.optLong("expiresOn", -1L))
            }.getOrNull()
        }
    }
}
