/*
 * Packs the EWS sync key and sync state into one JSON string and back; encode of null, and decode
 * of null, empty or malformed input, give null.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** An EWS account's folder sync key and item sync state. */
data class ConnectedEwsInfo(val syncKey: String?, val syncState: String?) {
    companion object {
        /**
         * Null fields are omitted by putOpt, so an info with both null encodes as {}.
         */
        @JvmStatic
        fun encode(info: ConnectedEwsInfo?): String? =
            info?.let { JSONObject().putOpt("syncKey", it.syncKey).putOpt("syncState", it.syncState).toString() }

        @JvmStatic
        fun decode(encoded: String?): ConnectedEwsInfo? {
            if (encoded.isNullOrEmpty()) return null
            return runCatching {
                val o = JSONObject(encoded)
                ConnectedEwsInfo(o.optStringOrNull("syncKey"), o.optStringOrNull("syncState"))
            }.getOrNull()
        }
    }
}
