/*
 * Converts an OrganizationDepartmentWithMetaData into an OrganizationDepartmentProxy that is
 * returned as an OrganizationDepartmentEntity. The server fields are copied from the receiver. The
 * caller supplies the account key, the child flag, the ancestor ids, the name path and the member
 * count.
 */
@file:JvmName("OrganizationDepartmentProxyKt")

package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.DepartmentMetaData
import com.brivirix.hd3.domain.entity.OrganizationDepartmentEntity
import com.rework.foundation.model.organizationchart.OrganizationDepartmentWithMetaData

fun OrganizationDepartmentWithMetaData.toEntity(
    accountKey: Long,
    hasChildren: Boolean,
    parentServerIds: List<String>,
    fullName: List<String>,
    totalMemberCount: Int,
    metaData: DepartmentMetaData?
): OrganizationDepartmentEntity {
    // rawId and description are not set here and keep the proxy defaults of -1 and an empty
    // string.
    return OrganizationDepartmentProxy().apply {
        // The this qualifier targets the proxy property, because the parameter of the same name
        // shadows it inside apply.
        this.accountKey = accountKey
        serverId = this@toEntity.serverId
        name = this@toEntity.name
        parentServerId = this@toEntity.parentServerId
        position = this@toEntity.position
        members = this@toEntity.members
        this.hasChildren = hasChildren

        this.parentServerIds = parentServerIds
        this.fullName = fullName
        this.totalMemberCount = totalMemberCount
        // With null metaData, expanded keeps the default of true.
        metaData?.let {
            expanded = it.expanded
        }
    }
}
