/*
 * Mutable department node of an organization chart: server id, a nullable parent id, the ancestor
 * ids and full name as lists, the members with their total count, and the expanded and hasChildren
 * flags.
 */
package com.brivirix.hd3.domain.entity

import com.rework.foundation.model.organizationchart.OrganizationDepartmentMember

interface OrganizationDepartmentEntity {
    var rawId: Long
    var accountKey: Long
    var serverId: String
    var parentServerId: String?
    var name: String
    var description: String
    var position: Int
    var expanded: Boolean
    var hasChildren: Boolean
    var totalMemberCount: Int
    var parentServerIds: List<String>
    var fullName: List<String>
    var members: List<OrganizationDepartmentMember>
}
