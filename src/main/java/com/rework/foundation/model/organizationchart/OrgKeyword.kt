/*
 * Reads and writes a member's keywords as a JSON array of objects with one value field.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * A keyword of an organization member, as the organization chart stores it (a JSON array).
 */
data class OrgKeyword(
    val value: String?
) {
    companion object {
        @JvmStatic
        fun create(json: String?): List<OrgKeyword> = parseJsonArray(json) { o -> OrgKeyword(o.optStringOrNull("value")) }

        @JvmStatic
        fun toJson(items: List<OrgKeyword>): String = toJsonArray(items) { JSONObject().putOpt("value", it.value) }
    }
}
