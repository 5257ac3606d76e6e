/*
 * Converts organization department records between OrganizationDepartmentEntity and the generated
 * OrganizationDepartment row. Members are stored as JSON, and booleans and counts as Long. The two
 * string lists, parentServerIds and fullName, are stored as comma-joined text through the private
 * serializeStrings and deserializeStrings pair, which must stay symmetric for rows to round-trip.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.OrganizationDepartment
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.OrganizationDepartmentProxy
import com.brivirix.hd3.domain.entity.OrganizationDepartmentEntity
import com.rework.foundation.model.organizationchart.OrganizationDepartmentMember
import com.rework.foundation.model.organizationchart.toJson

fun OrganizationDepartmentEntity.toEntity(): OrganizationDepartment {
    return OrganizationDepartment(
        rawId,
        accountKey,
        serverId,
        parentServerId,
        name,
        members.toJson(),
        expanded.toLong(),
        hasChildren.toLong(),
        totalMemberCount.toLong(),
        serializeStrings(parentServerIds),
        serializeStrings(fullName),
        position.toLong(),
        description,
    )
}

/**
 * Null name, serverId and description become empty strings, and null counts and position become 0.
 */
fun organizationDepartmentMapper(
    _id: Long,
    accountKey: Long,
    serverId: String?,
    parentServerId: String?,
    name: String?,
    members: String?,
    expanded: Long?,
    hasChildren: Long?,
    totalMemberCount: Long?,
    parentServerIds: String?,
    fullName: String?,
    position: Long?,
    description: String?
): OrganizationDepartmentEntity {

    return OrganizationDepartmentProxy().apply {
        this.rawId = _id
        this.accountKey = accountKey
        this.serverId = serverId ?: ""
        this.parentServerId = parentServerId
        this.name = name ?: ""
        this.members = OrganizationDepartmentMember.createJson(members)
        this.expanded = expanded.toBoolean()
        this.hasChildren = hasChildren.toBoolean()
        this.totalMemberCount = totalMemberCount?.toInt() ?: 0
        this.parentServerIds = deserializeStrings(parentServerIds)
        this.fullName = deserializeStrings(fullName)
        this.description = description ?: ""
        this.position = position?.toInt() ?: 0
    }
}

/**
 * An empty or null string yields an empty list rather than a list holding one empty string, so a
 * list that serializeStrings wrote as "" reads back empty.
 */
private fun deserializeStrings(serverIds: String?, delimiter: String = ","): List<String> {
    if (serverIds.isNullOrEmpty()) {
        return emptyList()
    }

    return serverIds.split(delimiter)
}

/**
 * Joins items with the delimiter; for example, ["a", "b"] becomes "a,b". Items must not contain
 * the delimiter, or deserializeStrings splits them into extra entries when the row is read back.
 */
private fun serializeStrings(serverIds: List<String>, delimiter: String = ","): String {
    if (serverIds.isEmpty()) {
        return ""
    }

    return serverIds.joinToString(separator = delimiter)
}
