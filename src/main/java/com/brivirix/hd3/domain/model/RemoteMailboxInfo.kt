/*
 * Compares stored folder counters with fresh ones to decide whether to sync. toJson and create
 * round-trip the counters through a JSON string.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** A folder's counters as the server reported them (IMAP STATUS). */
data class RemoteMailboxInfo(
    val messageCount: Int,
    val unseenCount: Int,
    val uidNext: String?,
    val recentCount: Int,
    val highestModSeq: String?,
) {
    /** True when [stored] is missing or the server's counters moved since. */
    fun isNeedToSynchronize(stored: RemoteMailboxInfo?): Boolean =
        stored == null || stored.uidNext != uidNext || stored.messageCount != messageCount ||
            stored.unseenCount != unseenCount || stored.highestModSeq != highestModSeq

    /**
     * Null uidNext and highestModSeq are left out, while the three counts are always written.
     */
    fun toJson(): String = JSONObject()
        .put("messageCount", messageCount)
        .put("unseenCount", unseenCount)
        .putOpt("uidNext", uidNext)
        .put("recentCount", recentCount)
        .putOpt("highestModSeq", highestModSeq)
        .toString()

    companion object {
        @JvmStatic
        fun create(json: String?): RemoteMailboxInfo? {
            if (json.isNullOrEmpty()) return null
            return runCatching {
                val o = JSONObject(json)
                // Missing counts read as 0. recentCount is kept, but isNeedToSynchronize ignores
                // it, so a move from 2 to 5 recent messages alone triggers no sync. Text that is
                // not a JSON object yields null.
                RemoteMailboxInfo(
                    o.optInt("messageCount"),
                    o.optInt("unseenCount"),
                    o.optStringOrNull("uidNext"),
                    o.optInt("recentCount"),
                    o.optStringOrNull("highestModSeq"),
                )
            }.getOrNull()
        }
    }
}
