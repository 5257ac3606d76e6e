/*
 * Converts the meeting fields to and from a JSON string. toJson writes them, and create reads them
 * back, giving null instead of throwing when the text is empty or not JSON.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** What an online meeting is created or updated with. */
data class OnlineMeetingArg(
    val meetingId: String? = null,
    val subject: String? = null,
    val startTime: Long = 0,
    val endTime: Long = 0,
) {
    /**
     * putOpt leaves out a null id or subject. The two times are always written, as 0 when unset.
     */
    fun toJson(): String = JSONObject()
        .putOpt("meetingId", meetingId)
        .putOpt("subject", subject)
        .put("startTime", startTime)
        .put("endTime", endTime)
        .toString()

    /** Whether other asks for a meeting other than this one. */
    fun isDataChanged(other: OnlineMeetingArg): Boolean = this != other

    companion object {
        @JvmStatic
        fun create(json: String?): OnlineMeetingArg? {
            if (json.isNullOrEmpty()) return null
            // Malformed text makes the JSONObject constructor throw, and runCatching turns that
            // into null.
            return runCatching {
                val o = JSONObject(json)
                OnlineMeetingArg(
                    o.optStringOrNull("meetingId"),
                    o.optStringOrNull("subject"),
                    o.optLong("startTime"),
                    o.optLong("endTime"),
                )
            }.getOrNull()
        }
    }
}
