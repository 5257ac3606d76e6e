/*
 * Implements OrganizationRepository with no organization data at all. Lookups answer false, null
 * or empty lists. The expand, collapse, toggle, initialize, sync and clear calls return without
 * doing anything. The change flow only ever holds OrganizationChangeReason.None.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.domain.entity.OrganizationUserEntity
import com.brivirix.hd3.domain.repository.OrganizationChangeReason
import com.brivirix.hd3.domain.repository.OrganizationChartMode
import com.brivirix.hd3.domain.repository.OrganizationRepository
import com.rework.foundation.model.organizationchart.OrganizationChartSyncKey
import com.rework.foundation.model.organizationchart.OrganizationDepartment
import com.rework.foundation.model.organizationchart.OrganizationDepartmentWithMetaData
import com.rework.foundation.model.organizationchart.OrganizationForSignature
import com.rework.foundation.model.organizationchart.OrganizationUser
import com.rework.foundation.model.organizationchart.OrganizationUserBridge
import com.rework.foundation.model.organizationchart.OrganizationUserWithDepartment

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class NoneOrganizationRepositoryImpl : OrganizationRepository {
    /**
     * Built once from OrganizationForSignature.getDefault() and never replaced.
     */
    override val organizationUserForSignature: OrganizationForSignature = OrganizationForSignature.getDefault()

    override fun hasMembers(): Boolean = false

    override fun getMember(email: String): OrganizationUserEntity? = null

    /**
     * Any filter, including an empty one, yields an empty list.
     */
    override fun searchMember(filter: String): List<OrganizationUserEntity> = emptyList()

    override suspend fun collapseAll() = Unit

    override suspend fun expandAll() = Unit

    override suspend fun toggle(department: OrganizationDepartmentWithMetaData) = Unit

    override fun initialize() = Unit

    /**
     * Only holds whatever callers assign; nothing in this class reads or resets it.
     */
    override var organizationSyncKey: OrganizationChartSyncKey? = null

    /**
     * Because the MutableStateFlow is not kept, nothing can emit after construction. New
     * collectors receive None at once and then wait with no further values.
     */
    override val organizationChange: SharedFlow<OrganizationChangeReason> =
        MutableStateFlow<OrganizationChangeReason>(OrganizationChangeReason.None).asSharedFlow()

    /**
     * The given departments, members and unspecified members are discarded without being stored.
     */
    override suspend fun syncItems(
        departments: List<OrganizationDepartment>,
        members: List<OrganizationUser>,
        unspecifiedMembers: List<String>
    ) = Unit

    override suspend fun clearData() = Unit

    /**
     * Every chart mode gives an empty list.
     */
    override suspend fun organizationList(query: OrganizationChartMode): List<OrganizationUserBridge> = emptyList()

    override suspend fun findUserByDepartment(name: List<String>): List<OrganizationUserBridge> = TODO("Not yet implemented")

    /**
     * Always null, like getMember, whatever the email.
     */
    override fun getOrganizationMember(email: String): OrganizationUserWithDepartment? = null
}
