/*
 * Immutable row of the OrganizationDepartment table. Fields follow the column order used by
 * OrganizationDepartmentQueries, and only _id and accountKey are non-null.
 */
package app.rendavan.desktop.schema

data class OrganizationDepartment(val _id: Long, val accountKey: Long, val serverId: String?,
                val parentServerId: String?, val name: String?, val members: String?,
                val expanded: Long?, val hasChildren: Long?, val totalMemberCount: Long?,
                val parentServerIds: String?, val fullName: String?, val position: Long?,
                val description: String?)
