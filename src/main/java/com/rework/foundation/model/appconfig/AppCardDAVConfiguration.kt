/*
 * Reads the CardDAV server setting from stored JSON; nothing here writes it back.
 */
package com.rework.foundation.model.appconfig

import org.json.JSONObject

/**
 * The server an administrator's app configuration sets up for CarDAV.
 */
data class AppCardDAVConfiguration(val serverUrl: String, val userName: String?) {
    companion object {
        /**
         * Reads the stored configuration (JSON); none, or one without a server, gives null.
         */
        @JvmStatic
        fun ofOrNull(json: String?): AppCardDAVConfiguration? {
            if (json.isNullOrBlank()) return null
            return runCatching {
                val o = JSONObject(json)
                // optString gives an empty string for a missing serverUrl, and the next line turns
                // that into null.
                val url = o.optString("serverUrl")
                if (url.isEmpty()) null
                else AppCardDAVConfiguration(url, if (o.isNull("userName")) null else o.optString("userName"))
            }.getOrNull()
        }
    }
}
