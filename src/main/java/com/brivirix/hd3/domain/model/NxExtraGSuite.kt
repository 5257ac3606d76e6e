/*
 * Round-trips sync state and label colours as JSON; create returns null for empty or unparsable
 * text.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/**
 * What a Google calendar or contact folder needs between syncs: its sync and page tokens; for a
 * Gmail label, its background and text colours.
 */
data class NxExtraGSuite(
    val syncToken: String?,
    val nextPageToken: String?,
    val backgroundColor: String = "",
    val textColor: String = "",
) {
    /**
     * Null tokens are left out, but the colours are never null, so they are always written, even
     * as empty strings.
     */
    fun toJson(): String = JSONObject().putOpt("syncToken", syncToken).putOpt("nextPageToken", nextPageToken)
        .putOpt("backgroundColor", backgroundColor).putOpt("textColor", textColor).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): NxExtraGSuite? {
            if (json.isNullOrEmpty()) return null
            return runCatching {
                val o = JSONObject(json)
                // The colours are read with optString, so a missing one becomes an empty string,
                // which matches the constructor default.
                NxExtraGSuite(
                    o.optStringOrNull("syncToken"), o.optStringOrNull("nextPageToken"),
                    o.optString("backgroundColor"), o.optString("textColor"),
                )
            }.getOrNull()
        }
    }
}
