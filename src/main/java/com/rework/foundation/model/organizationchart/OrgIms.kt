/*
 * Reads and writes a member's messaging addresses as a JSON array of protocol and address objects.
 * Null fields are omitted on write and read back as null.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * An instant messaging address of an organization member, as the organization chart stores it (a JSON array).
 */
data class OrgIms(
    val protocol: String?,
    val address: String?
) {
    companion object {
        /**
         * Blank or unreadable JSON gives an empty list.
         */
        @JvmStatic
        fun create(json: String?): List<OrgIms> = parseJsonArray(json) { o -> OrgIms(o.optStringOrNull("protocol"), o.optStringOrNull("address")) }

        @JvmStatic
        fun toJson(items: List<OrgIms>): String = toJsonArray(items) { JSONObject().putOpt("protocol", it.protocol).putOpt("address", it.address) }
    }
}
