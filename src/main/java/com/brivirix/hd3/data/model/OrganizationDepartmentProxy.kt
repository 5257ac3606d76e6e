/*
 * Mutable OrganizationDepartmentEntity whose defaults are an empty serverId, rawId and accountKey
 * of -1, expanded true, and no children or members. The fields from totalMemberCount on come in as
 * separate arguments to toEntity, not from the department object itself.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.OrganizationDepartmentEntity
import com.rework.foundation.model.organizationchart.OrganizationDepartmentMember

class OrganizationDepartmentProxy : OrganizationDepartmentEntity {
    override var rawId: Long = -1L
    override var accountKey: Long = -1L
    override var serverId: String = ""
    override var parentServerId: String? = null
    override var name: String = ""
    override var description: String = ""
    override var position: Int = 0
    /**
     * Starts as true, and toEntity overwrites it only when metadata is supplied.
     */
    override var expanded: Boolean = true
    override var hasChildren: Boolean = false

    override var totalMemberCount: Int = 0
    override var parentServerIds: List<String> = emptyList()
    override var fullName: List<String> = emptyList()
    override var members: List<OrganizationDepartmentMember> = emptyList()
}
