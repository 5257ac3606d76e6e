/*
 * Converts an EWS push-schedule request to and from a JSON string. toJson writes the seven fields
 * under fixed keys, and from reads them back with defaults, so a round trip gives an equal value,
 * except that an empty action comes back as null.
 */
package com.brivirix.hd3.engine.schedule

import org.json.JSONObject

/**
 * One request to the EWS push schedule, as it travels in a job's extras ("rework:json"): equal
 * requests are the same request.
 */
data class EWSScheduleRequest(
    val action: String?,
    val accountId: Long,
    val mailboxId: Long,
    val isGeniusPush: Boolean,
    val isSendRequestSync: Boolean,
    val interval: Long,
    val from: Int,
) {
    /**
     * JSONObject.put with a null value leaves the key out, and from then reads the missing action
     * back as null.
     */
    fun toJson(): String = JSONObject()
        .put("action", action)
        .put("accountId", accountId)
        .put("mailboxId", mailboxId)
        .put("geniusPush", isGeniusPush)
        .put("sendRequestSync", isSendRequestSync)
        .put("interval", interval)
        .put("from", from)
        .toString()

    companion object {
        /** The request a job's JSON holds, or null when there is none or it can't be read. */
        @JvmStatic
        fun from(json: String?): EWSScheduleRequest? {
            // Null or empty input returns null without any parsing.
            if (json.isNullOrEmpty()) return null
            // Malformed JSON makes the JSONObject constructor throw, and runCatching turns that
            // into null.
            return runCatching {
                val o = JSONObject(json)
                // Missing ids read as -1, missing flags as false, and a missing interval or from
                // as 0, so a partial object still yields a request.
                EWSScheduleRequest(
                    o.optString("action").ifEmpty { null },
                    o.optLong("accountId", -1L),
                    o.optLong("mailboxId", -1L),
                    o.optBoolean("geniusPush"),
                    o.optBoolean("sendRequestSync"),
                    o.optLong("interval"),
                    o.optInt("from"),
                )
            }.getOrNull()
        }
    }
}
