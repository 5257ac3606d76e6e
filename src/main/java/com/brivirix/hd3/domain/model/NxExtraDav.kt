/*
 * Round-trips the two tags as JSON; create returns null for empty or unparsable text.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** What a CalDAV/CardDAV collection needs between syncs: its ctag and sync token. */
data class NxExtraDav(val ctag: String?, val syncToken: String?) {
    /**
     * Null tags are left out of the JSON, and optStringOrNull reads them back as null.
     */
    fun toJson(): String = JSONObject().putOpt("ctag", ctag).putOpt("syncToken", syncToken).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): NxExtraDav? {
            if (json.isNullOrEmpty()) return null
            return runCatching {
                val o = JSONObject(json)
                NxExtraDav(o.optStringOrNull("ctag"), o.optStringOrNull("syncToken"))
            }.getOrNull()
        }
    }
}
