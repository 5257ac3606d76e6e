/*
 * Reads and writes a member's relations as a JSON array of type and name objects. Null fields are
 * omitted on write and read back as null.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * A relation of an organization member, as the organization chart stores it (a JSON array).
 */
data class OrgRelation(
    val type: String?,
    val name: String?
) {
    companion object {
        /**
         * Blank or unreadable JSON gives an empty list.
         */
        @JvmStatic
        fun create(json: String?): List<OrgRelation> = parseJsonArray(json) { o -> OrgRelation(o.optStringOrNull("type"), o.optStringOrNull("name")) }

        @JvmStatic
        fun toJson(items: List<OrgRelation>): String = toJsonArray(items) { JSONObject().putOpt("type", it.type).putOpt("name", it.name) }
    }
}
