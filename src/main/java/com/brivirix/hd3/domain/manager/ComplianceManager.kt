/*
 * Answers what the organization's compliance rules allow: password policy, in-app encryption, sync
 * options, attachment size limits, URL redirection and favorite folders. It also covers CalDAV and
 * CardDAV settings and workspace room permissions. Rules come back as ComplianceResult from
 * refresh, doCompliance and doGuestCompliance, or as NxCompliance from getCompliance.
 * checkComplianceAsync delivers them later through ComplianceCallback. Several calls apply rules
 * to an account or policy and return a Boolean or Int result.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.model.ComplianceResult
import com.brivirix.hd3.domain.model.workspace.ChatMemberOfRoomAttribute
import com.brivirix.hd3.domain.model.workspace.WorkspaceRoomPermission
import com.brivirix.hd3.domain.restriction.AllowSyncOption
import com.brivirix.hd3.domain.restriction.NxCompliance
import com.brivirix.nfm.NFMVeritas
import com.rework.foundation.model.appconfig.AppCalDAVConfiguration
import com.rework.foundation.model.appconfig.AppCardDAVConfiguration

interface ComplianceManager {
    fun getCompliance(postfixKey: String?): NxCompliance?
    fun refresh(accountId: Long, orgEmailAddress: String, complianceEnabledAccount: Boolean): ComplianceResult
    fun checkComplianceAsync(emailAddress: String, callback: ComplianceCallback)
    fun needInAppEncryption(): Boolean
    /**
     * One of two overloads: this one is handed an NxCompliance, possibly null, while the other
     * takes only the account, type and hostUrl.
     */
    fun updateModernAuthenticationEnforcedServerIfNeed(compliance: NxCompliance?, account: AccountEntity, type: Int, hostUrl: String): Boolean
    fun canURLRedirection(): Boolean
    fun updateModernAuthenticationEnforcedServerIfNeed(account: AccountEntity, type: Int, hostUrl: String): Boolean
    fun isPasswordPolicyRestricted(): Boolean
    fun setupCompliancePolicy(policy: PolicyEntity): Boolean
    fun getVeritas(account: AccountEntity?): NFMVeritas
    fun getUserDownloadableAttachmentsMaxSize(accountEmail: String): Int
    fun doCompliance(account: AccountEntity?, accountEmail: String, hostAuthEntity: HostAuthEntity?): ComplianceResult?
    fun doGuestCompliance(account: AccountEntity?): ComplianceResult?
    fun getFavoriteFolders(): String
    fun runLdapSearchContactServiceIfNeed(account: AccountEntity): Boolean
    fun getPolicyMaxEmailLookback(): Int
    fun getAllowSyncOption(account: AccountEntity): AllowSyncOption
    /**
     * Both ids are nullable Ints, so callers must handle null.
     */
    fun currentWorkspaceId(): Int?
    fun currentAppConfigId(): Int?
    fun getAlwaysSecure(): Boolean
    fun getSupportRestriction(): Boolean
    fun getCanChangeDeviceId(): Boolean
    fun getDefaultShowAsConversation(): Boolean
    fun updateAccountFlags(account: AccountEntity): Int
    fun createOrGetWorkspacePermission(chatMemberOfRoomAttribute: ChatMemberOfRoomAttribute): WorkspaceRoomPermission
    fun getAppCalDavConfiguration(): AppCalDAVConfiguration
    fun getAppCardDavConfiguration(): AppCardDAVConfiguration

    /**
     * This is a fun interface, so checkComplianceAsync accepts a lambda; the compliance it
     * receives may be null.
     */
    fun interface ComplianceCallback {
        fun onCompliance(compliance: NxCompliance?)
    }
}
