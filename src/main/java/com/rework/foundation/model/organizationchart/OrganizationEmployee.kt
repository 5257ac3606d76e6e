/*
 * Reads and writes a member's employment as one JSON object. Null fields are omitted on write and
 * read back as null.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * The employment of an organization member, as the organization chart stores it (a JSON object).
 */
data class OrganizationEmployee(
    val employeeId: String?,
    val department: String?,
    val title: String?
) {
    fun toJson(): String = JSONObject().putOpt("employeeId", employeeId).putOpt("department", department).putOpt("title", title).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): OrganizationEmployee? {
            // Null or blank text gives null.
            if (json.isNullOrBlank()) return null
            // Malformed JSON also gives null, rather than an employee with all fields null.
            return runCatching {
                val o = JSONObject(json)
                OrganizationEmployee(o.optStringOrNull("employeeId"), o.optStringOrNull("department"), o.optStringOrNull("title"))
            }.getOrNull()
        }
    }
}
