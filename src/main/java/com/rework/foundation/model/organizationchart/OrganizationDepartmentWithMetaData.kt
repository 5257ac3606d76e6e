package com.rework.foundation.model.organizationchart

/**
 * A department as the organization chart backend describes it.
 */
data class OrganizationDepartmentWithMetaData(
    val serverId: String,
    val name: String,
    val parentServerId: String?,
    val position: Int,
    val members: List<OrganizationDepartmentMember>
)
