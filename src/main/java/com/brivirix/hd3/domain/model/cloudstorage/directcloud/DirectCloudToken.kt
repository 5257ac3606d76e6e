/*
 * Writes the token and its expiry as JSON and reads them back.
 */
package com.brivirix.hd3.domain.model.cloudstorage.directcloud

import org.json.JSONObject

/**
 * A DirectCloud access token and when it expires (epoch milliseconds).
 */
data class DirectCloudToken(
    val accessToken: String,
    val expiresAt: Long,
) {
    fun toJson(): String = JSONObject().put("accessToken", accessToken).put("expiresAt", expiresAt).toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): DirectCloudToken {
            val obj = JSONObject(json)
            // Both keys are required; a missing or non-numeric value throws instead of giving a
            // default.
            return DirectCloudToken(obj.getString("accessToken"), obj.getLong("expiresAt"))
        }
    }
}
