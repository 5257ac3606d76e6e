/*
 * Reads and writes what the app keeps about a member as one JSON object. A null favorite is
 * omitted on write and read back as null.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * What the app keeps about an organization member, as the organization chart stores it (a JSON object).
 */
data class OrganizationUserMeta(
    val favorite: String?
) {
    fun toJson(): String = JSONObject().putOpt("favorite", favorite).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): OrganizationUserMeta? {
            // Null, blank or malformed JSON gives null.
            if (json.isNullOrBlank()) return null
            return runCatching {
                val o = JSONObject(json)
                OrganizationUserMeta(o.optStringOrNull("favorite"))
            }.getOrNull()
        }
    }
}
