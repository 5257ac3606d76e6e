/*
 * Keeps a contact's vCard UID and KIND as a small JSON object and reads them back without ever
 * throwing.
 */
package com.brivirix.hd3.domain.model.contact

import org.json.JSONObject

/**
 * What a contact keeps from the vCard it came from: its UID and KIND.
 */
data class ContactExtraData(val uid: String? = null, val kind: String? = null) {
    /**
     * putOpt leaves out null values, so a missing UID or KIND is simply absent from the JSON.
     */
    fun toJson(): String = JSONObject().putOpt("uid", uid).putOpt("kind", kind).toString()

    companion object {
        /** The stored extra data; none, or unreadable JSON, gives null. */
        @JvmStatic
        fun create(json: String?): ContactExtraData? {
            if (json.isNullOrBlank()) return null
            // Any parse error is caught and turned into null rather than thrown.
            return runCatching {
                val o = JSONObject(json)
                // isNull is true both for a missing key and for a JSON null, so either reads back
                // as null and not as the text "null" that optString would give.
                ContactExtraData(
                    if (o.isNull("uid")) null else o.optString("uid"),
                    if (o.isNull("kind")) null else o.optString("kind")
                )
            }.getOrNull()
        }
    }
}
