/*
 * Stores a created meeting as a JSON string and rebuilds it. toJson writes every field, and create
 * reads them back, yielding null for empty or unparsable text.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** A created online meeting: who owns it, its id, join link and access details. */
data class OnlineMeetingResult(
    val accountId: Long,
    val meetingId: String,
    val joinUrl: String,
    val hostUrl: String,
    val password: String?,
    val dialIn: String?,
) {
    /**
     * password and dialIn are omitted when null. The other four fields are always written.
     */
    fun toJson(): String = JSONObject()
        .put("accountId", accountId)
        .put("meetingId", meetingId)
        .put("joinUrl", joinUrl)
        .put("hostUrl", hostUrl)
        .putOpt("password", password)
        .putOpt("dialIn", dialIn)
        .toString()

    companion object {
        @JvmStatic
        fun create(json: String?): OnlineMeetingResult? {
            if (json.isNullOrEmpty()) return null
            return runCatching {
                val o = JSONObject(json)
                // Missing keys don't fail the read. accountId falls back to -1, and the three ids
                // and links fall back to "" through optString.
                OnlineMeetingResult(
                    o.optLong("accountId", -1L),
                    o.optString("meetingId"),
                    o.optString("joinUrl"),
                    o.optString("hostUrl"),
                    o.optStringOrNull("password"),
                    o.optStringOrNull("dialIn"),
                )
            }.getOrNull()
        }
    }
}
