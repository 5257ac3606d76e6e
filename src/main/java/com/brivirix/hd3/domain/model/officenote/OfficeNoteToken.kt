/*
 * Writes the office note tokens as JSON and reads them back; toJson leaves out a null refresh
 * token.
 */
package com.brivirix.hd3.domain.model.officenote

import org.json.JSONObject

/**
 * The office note tokens, stored encrypted in the preferences.
 */
data class OfficeNoteToken(val accessToken: String, val refreshToken: String?, val expiresAt: Long) {
    fun toJson(): String = JSONObject()
        .put("accessToken", accessToken)
        .putOpt("refreshToken", refreshToken)
        .put("expiresAt", expiresAt)
        .toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): OfficeNoteToken {
            val o = JSONObject(json)
            // accessToken is required and throws when absent. refreshToken falls back to null and
            // expiresAt to 0.
            return OfficeNoteToken(
                o.getString("accessToken"),
                if (o.isNull("refreshToken")) null else o.getString("refreshToken"),
                o.optLong("expiresAt", 0L)
            )
        }
    }
}
