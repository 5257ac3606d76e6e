/*
 * Reads a department's member list from stored JSON; writing is done by the list's toJson
 * extension.
 */
package com.rework.foundation.model.organizationchart

/**
 * A member of a department, with the position held there.
 */
data class OrganizationDepartmentMember(val userId: String, val position: String?) {
    companion object {
        /**
         * userId is required: one member without it throws, and parseJsonArray then returns an
         * empty list for everyone.
         */
        @JvmStatic
        fun createJson(json: String?): List<OrganizationDepartmentMember> =
            parseJsonArray(json) { o -> OrganizationDepartmentMember(o.getString("userId"), o.optStringOrNull("position")) }
    }
}
