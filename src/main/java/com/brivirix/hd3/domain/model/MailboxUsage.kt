/*
 * Encodes the quota as JSON text; fromJson turns a null object into null and a missing limit into
 * -1.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** How much of the mailbox quota is used, in kilobytes (limit -1 when the server sets none). */
data class MailboxUsage(val usage: Long, val limit: Long) {
    fun toEncode(): String = toJson().toString()

    internal fun toJson(): JSONObject = JSONObject().put("usage", usage).put("limit", limit)

    companion object {
        // A missing usage reads as 0.
        internal fun fromJson(o: JSONObject?): MailboxUsage? =
            o?.let { MailboxUsage(it.optLong("usage"), it.optLong("limit", -1L)) }
    }
}
