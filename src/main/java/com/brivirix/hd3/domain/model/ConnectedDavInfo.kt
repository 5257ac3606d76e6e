/*
 * Round-trips the two addresses through JSON: toJson writes them and create reads them back.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** The CalDAV and CardDAV addresses an account is connected to. */
data class ConnectedDavInfo(val calDavUrl: String?, val cardDavUrl: String?) {
    fun toJson(): String = JSONObject().putOpt("calDavUrl", calDavUrl).putOpt("cardDavUrl", cardDavUrl).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): ConnectedDavInfo? {
            // Null or empty input gives null, as does malformed JSON through runCatching.
            if (json.isNullOrEmpty()) return null
            return runCatching {
                val o = JSONObject(json)
                ConnectedDavInfo(o.optStringOrNull("calDavUrl"), o.optStringOrNull("cardDavUrl"))
            }.getOrNull()
        }
    }
}
