/*
 * Reads and writes a member's web sites as a JSON array of type and url objects. Null fields are
 * omitted on write and read back as null.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * A web site of an organization member, as the organization chart stores it (a JSON array).
 */
data class OrgWebSite(
    val type: String?,
    val url: String?
) {
    companion object {
        /**
         * Blank or unreadable JSON gives an empty list.
         */
        @JvmStatic
        fun create(json: String?): List<OrgWebSite> = parseJsonArray(json) { o -> OrgWebSite(o.optStringOrNull("type"), o.optStringOrNull("url")) }

        @JvmStatic
        fun toJson(items: List<OrgWebSite>): String = toJsonArray(items) { JSONObject().putOpt("type", it.type).putOpt("url", it.url) }
    }
}
