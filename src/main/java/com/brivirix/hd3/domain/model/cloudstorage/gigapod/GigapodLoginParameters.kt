/*
 * Converts GIGAPOD sign-in details to and from one JSON text, so the server, user id and password
 * can be stored as a single string and read back.
 */
package com.brivirix.hd3.domain.model.cloudstorage.gigapod

import org.json.JSONObject

/**
 * Signing in to a GIGAPOD server with a user id and password.
 */
data class GigapodLoginParameters(
    val server: String,
    val userId: String,
    val password: String,
) {
    fun toJson(): String = JSONObject().put("server", server).put("userId", userId).put("password", password).toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): GigapodLoginParameters {
            val obj = JSONObject(json)
            // getString throws JSONException when a key is missing or null, so this only reads
            // text that has all three keys, as toJson writes it.
            return GigapodLoginParameters(obj.getString("server"), obj.getString("userId"), obj.getString("password"))
        }
    }
}
