/*
 * Reads and writes a member's notes as a JSON array of objects with one value field.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * A note on an organization member, as the organization chart stores it (a JSON array).
 */
data class OrgNote(
    val value: String?
) {
    companion object {
        @JvmStatic
        fun create(json: String?): List<OrgNote> = parseJsonArray(json) { o -> OrgNote(o.optStringOrNull("value")) }

        @JvmStatic
        fun toJson(items: List<OrgNote>): String = toJsonArray(items) { JSONObject().putOpt("value", it.value) }
    }
}
