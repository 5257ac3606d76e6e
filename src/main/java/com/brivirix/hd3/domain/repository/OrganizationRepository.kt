/*
 * Holds the organization chart. Departments and members arrive together through syncItems, are
 * listed by chart mode or by department names, are searched by email or filter text, and are
 * expanded or collapsed per department. Changes are announced on organizationChange as
 * OrganizationChangeReason values. Because organizationChange is a SharedFlow, only collectors
 * active when a reason is emitted see it, unless the implementation replays. The sync key is kept
 * as a nullable var beside the data.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.OrganizationUserEntity
import com.rework.foundation.model.organizationchart.OrganizationChartSyncKey
import com.rework.foundation.model.organizationchart.OrganizationDepartment
import com.rework.foundation.model.organizationchart.OrganizationDepartmentWithMetaData
import com.rework.foundation.model.organizationchart.OrganizationForSignature
import com.rework.foundation.model.organizationchart.OrganizationUser
import com.rework.foundation.model.organizationchart.OrganizationUserBridge
import com.rework.foundation.model.organizationchart.OrganizationUserWithDepartment
import kotlinx.coroutines.flow.SharedFlow

interface OrganizationRepository {
    val organizationUserForSignature: OrganizationForSignature
    fun hasMembers(): Boolean
    fun getMember(email: String): OrganizationUserEntity?
    fun searchMember(filter: String): List<OrganizationUserEntity>
    /**
     * Suspending, like toggle and the other tree and list calls, so these must be called from a
     * coroutine.
     */
    suspend fun collapseAll()
    suspend fun expandAll()
    suspend fun toggle(department: OrganizationDepartmentWithMetaData)
    fun initialize()
    var organizationSyncKey: OrganizationChartSyncKey?
    val organizationChange: SharedFlow<OrganizationChangeReason>
    /**
     * Takes departments, members and the unspecified member strings together in one suspending
     * call.
     */
    suspend fun syncItems(departments: List<OrganizationDepartment>, members: List<OrganizationUser>, unspecifiedMembers: List<String>)
    suspend fun clearData()
    suspend fun organizationList(query: OrganizationChartMode): List<OrganizationUserBridge>
    suspend fun findUserByDepartment(name: List<String>): List<OrganizationUserBridge>
    fun getOrganizationMember(email: String): OrganizationUserWithDepartment?
}
