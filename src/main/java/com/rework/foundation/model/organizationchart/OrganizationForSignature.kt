/*
 * Carries the organization details a signature shows; the default leaves all three empty.
 */
package com.rework.foundation.model.organizationchart

/**
 * The organization details a signature may show.
 */
data class OrganizationForSignature(
    val companyName: String?,
    val departmentName: String?,
    val jobPosition: String?
) {
    companion object {
        /**
         * Builds a new all-null value on each call.
         */
        @JvmStatic
        fun getDefault(): OrganizationForSignature = OrganizationForSignature(null, null, null)
    }
}
