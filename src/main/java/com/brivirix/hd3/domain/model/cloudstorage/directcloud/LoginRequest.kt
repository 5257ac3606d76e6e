/*
 * Writes the five sign-in fields as one JSON object and reads them back.
 */
package com.brivirix.hd3.domain.model.cloudstorage.directcloud

import org.json.JSONObject

/**
 * Signing in to DirectCloud: the company's service, its key, and the user's code, id and password.
 */
data class LoginRequest(
    val service: String,
    val serviceKey: String,
    val code: String,
    val id: String,
    val password: String,
) {
    /**
     * These key names must match the ones fromJson reads.
     */
    fun toJson(): String = JSONObject()
        .put("service", service).put("serviceKey", serviceKey).put("code", code)
        .put("id", id).put("password", password)
        .toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): LoginRequest {
            val obj = JSONObject(json)
            // All five keys are required, and fromJson throws JSONException when any is missing,
            // with no defaults.
            return LoginRequest(
                obj.getString("service"), obj.getString("serviceKey"), obj.getString("code"),
                obj.getString("id"), obj.getString("password"),
            )
        }
    }
}
