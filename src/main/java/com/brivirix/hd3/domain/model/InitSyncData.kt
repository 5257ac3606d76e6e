/*
 * Keeps a mailbox's first-sync state as JSON, and reading it never throws but falls back to
 * default, which has no UIDNEXT and status None.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** A mailbox's first-sync step and the server's UIDNEXT when the step was taken. */
data class InitSyncData(
    val uidNext: String?,
    val status: InitSyncStatus,
) {
    /**
     * putOpt skips a null uidNext, so the key is left out rather than written as null.
     */
    fun toJson(): String = JSONObject()
        .putOpt("uidNext", uidNext)
        .put("status", status.name)
        .toString()

    companion object {
        val default = InitSyncData(null, InitSyncStatus.None)

        @JvmStatic
        fun create(status: InitSyncStatus): InitSyncData = InitSyncData(null, status)

        @JvmStatic
        fun create(json: String?): InitSyncData {
            if (json.isNullOrEmpty()) return default
            return runCatching {
                val o = JSONObject(json)
                // An unknown status name makes valueOf throw, so the whole read returns default
                // rather than a partial result.
                InitSyncData(
                    o.optStringOrNull("uidNext"),
                    InitSyncStatus.valueOf(o.optString("status", InitSyncStatus.None.name))
                )
            }.getOrDefault(default)
        }
    }
}
