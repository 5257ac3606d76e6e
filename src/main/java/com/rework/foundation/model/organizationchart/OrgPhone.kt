/*
 * Reads and writes a member's phone numbers as a JSON array of type and number objects. Null
 * fields are omitted on write and read back as null.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * A phone number of an organization member, as the organization chart stores it (a JSON array).
 */
data class OrgPhone(
    val type: String?,
    val number: String?
) {
    companion object {
        /**
         * Blank or unreadable JSON gives an empty list.
         */
        @JvmStatic
        fun create(json: String?): List<OrgPhone> = parseJsonArray(json) { o -> OrgPhone(o.optStringOrNull("type"), o.optStringOrNull("number")) }

        @JvmStatic
        fun toJson(items: List<OrgPhone>): String = toJsonArray(items) { JSONObject().putOpt("type", it.type).putOpt("number", it.number) }
    }
}
