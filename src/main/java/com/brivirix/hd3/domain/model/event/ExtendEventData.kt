/*
 * Stores the event's extra fields as one JSON object and reads them back, tolerating absent or
 * broken data.
 */
package com.brivirix.hd3.domain.model.event

import org.json.JSONObject

/**
 * What an event keeps beyond the calendar columns, as JSON: the CalDAV schedule tag.
 */
data class ExtendEventData(val scheduleTag: String?) {
    /**
     * A null tag omits the key and gives {}, which create reads back as a null tag.
     */
    fun toJson(): String = JSONObject().putOpt("scheduleTag", scheduleTag).toString()

    companion object {
        /** The stored data; none, or unreadable JSON, gives null. */
        @JvmStatic
        fun create(json: String?): ExtendEventData? {
            if (json.isNullOrBlank()) return null
            return runCatching {
                val o = JSONObject(json)
                ExtendEventData(if (o.isNull("scheduleTag")) null else o.optString("scheduleTag"))
            }.getOrNull()
        }
    }
}
