/*
 * Reads and writes a member's postal addresses as a JSON array of objects. Missing or JSON-null
 * fields become null, and null fields are left out on write, so lists round-trip.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * A postal address of an organization member, as the organization chart stores it (a JSON array).
 */
data class OrgAddress(
    val type: String?,
    val street: String?,
    val city: String?,
    val region: String?,
    val postalCode: String?,
    val country: String?
) {
    companion object {
        /**
         * Blank or unreadable JSON gives an empty list, never null.
         */
        @JvmStatic
        fun create(json: String?): List<OrgAddress> = parseJsonArray(json) { o -> OrgAddress(o.optStringOrNull("type"), o.optStringOrNull("street"), o.optStringOrNull("city"), o.optStringOrNull("region"), o.optStringOrNull("postalCode"), o.optStringOrNull("country")) }

        /**
         * The list order is kept, and an empty list writes "[]".
         */
        @JvmStatic
        fun toJson(items: List<OrgAddress>): String = toJsonArray(items) { JSONObject().putOpt("type", it.type).putOpt("street", it.street).putOpt("city", it.city).putOpt("region", it.region).putOpt("postalCode", it.postalCode).putOpt("country", it.country) }
    }
}
