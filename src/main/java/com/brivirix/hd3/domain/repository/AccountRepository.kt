package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.accountsetup.AccountCache
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.model.AccountExtraInfo
import com.brivirix.hd3.domain.model.ConnectedAccount
import com.brivirix.hd3.domain.model.EWSAccount
import com.brivirix.hd3.domain.model.EnterpriseVaultAuthInfo
import com.brivirix.hd3.domain.model.FocusedServiceType
import com.brivirix.hd3.domain.model.MailboxUsage
import com.brivirix.hd3.domain.model.SendMailAs
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.preference.AccountPreference
import com.rework.foundation.model.mailbox.RendaVanMailbox
import io.reactivex.Single

interface AccountRepository {
    fun getAccountEmails(): List<String>
    fun getAccountCount(): Int
    fun getAccountColor(emailAddress: String?): Int?
    fun getAccountEmails(account: Account?, useCache: Boolean): List<String>
    fun getAccountEmails(accountKey: Long): List<String>
    fun getAccounts(): List<AccountEntity>
    fun addDelegate(ewsAccount: EWSAccount): AccountEntity
    fun findExistingAccount(emailAddress: String?): Boolean
    fun updateFocusedInbox(accountId: Long, serviceType: FocusedServiceType)
    fun getAccountEmailSyncRange(accountId: Long): Int
    fun getDefaultDeviceId(): String?
    fun getSecurityKey(accountId: Long): String
    fun getAccountFlags(accountId: Long): Int
    fun createEmptyAccount(): AccountEntity
    fun getDefaultAccount(): AccountEntity?
    fun updateDeviceId(accountId: Long, deviceId: String?)
    fun commitSettings(account: AccountEntity, signature: String, categoryJson: String?, ldapJson: String?)
    fun updateAccount(account: AccountEntity)
    fun save(account: AccountEntity)
    fun updateNewSignatureKey(accountId: Long, signatureKey: Long)
    fun updateNewSignatureKey(account: AccountEntity, signatureKey: Long)
    fun updateReplySignatureKey(accountId: Long, signatureKey: Long)
    fun updateMailboxInfo(account: AccountEntity, mailboxInfo: RendaVanMailbox?)
    fun updateMailboxUsages(account: AccountEntity, mailboxUsage: MailboxUsage?)
    fun updateFullSync(account: AccountEntity, fullSync: Boolean)
    fun updateSetting(account: AccountEntity, signature: String?)
    fun updateHostAddress(account: AccountEntity, redirectHost: String?): Boolean
    fun updateSyncInterval(accountId: Long, mins: Int)
    fun updateAccount(accountId: Long, flags: Int, extraFlags: Int, syncInterval: Int, serverType: String?, deviceId: String?, protocolVersion: String?)
    fun updateAccount(account: AccountEntity, useHexFormatDeviceId: Boolean?, usePlainQuery: Boolean?): Int
    fun getAccount(accountId: Long): AccountEntity?
    fun getAccount(accountEmail: String?): AccountEntity?
    fun updateSyncKey(account: AccountEntity, syncKey: String?)
    fun isFirstAccount(): Boolean
    fun isMasterSetup(): Boolean
    fun isValidId(accountId: Long): Boolean
    fun getAccountExt(accountId: Long, extraType: String?): List<String>
    fun updateFolderSyncStatus(account: AccountEntity, syncKey: String?, flags: Int?)
    fun isHighPriorityPush(): Boolean
    fun updatePingDuration(accountId: Long, heartbeat: Long)
    fun getChildAccounts(ownerAccountId: Long): List<AccountEntity>
    fun getAccountIds(): List<Long>
    fun updateMaxPingFolder(accountId: Long, maxPingFolder: Int)
    fun isSyncAutomatically(account: AccountEntity, mailboxKind: Int): Boolean
    fun getConnectedAccountId(accountId: Long, emailAddress: String?): String?
    fun getOrCreateHostAuthRecv(account: AccountEntity): HostAuthEntity?
    fun getOrCreateHostAuthSend(account: AccountEntity): HostAuthEntity?
    fun updateAliasAndConnectedAccount(account: AccountEntity, primary: String?, sendMailAs: List<SendMailAs.Internal>, connected: Array<String>?)
    fun updateSyncMark(account: AccountEntity, syncMark: Boolean)
    fun getHostAuthExtra3(accountId: Long): String
    fun insertOrUpdateExt(accountId: Long, key: String, value: String?)
    fun refresh(account: AccountEntity): AccountEntity
    fun getFileAsOption(account: AccountEntity?): Int
    fun getConnectedAccounts(account: AccountEntity): List<ConnectedAccount>
    fun updateFlags(flags: Int, accountId: Long)
    fun updateAccountExtraData(account: AccountEntity?)
    fun hasMainAccount(): Single<Boolean>
    fun findAccountIgnoreCase(email: String): AccountEntity?
    fun getRestrictAccount(): AccountEntity?
    fun createAccountColor(displayName: String?): Int
    fun createAccountColor(emailAddress: String?, accountId: Long, masterAccount: Boolean): Int
    fun setGALSearchCapability(account: AccountEntity, enable: Boolean)
    fun updateAccountExtra(account: AccountEntity, extraInfo: AccountExtraInfo)
    fun getSendAsDisplayName(account: AccountEntity, fromAddress: String?): String?
    fun updateCategorySyncKey(account: AccountEntity, syncKey: String?)
    fun findNFALAccounts(): List<AccountEntity>
    fun onAccountSetupDone(account: AccountEntity?)
    fun findOwnerAccount(account: AccountEntity?): AccountEntity?
    fun getDefaultAccountId(): Long
    fun updateEwsFlags(account: AccountEntity, ewsFlags: Int)
    fun updateConnectedEwsInfo(account: AccountEntity, syncState: String?)
    fun isICloudServer(account: AccountEntity): Boolean
    fun isExistAccounts(): Boolean
    fun isExistAccountCompleted(): Boolean
    fun isFolderHierarchyValid(accountId: Long): Boolean
    fun checkOneDriveSupport(account: AccountEntity): Boolean?
    fun updateFocusNotificationOption(account: AccountEntity, enable: Boolean)
    fun findServiceAccount(nfalManager: NFALManager): AccountEntity?
    fun updateExtraFlags(account: AccountEntity, extraFlags: Int)
    fun hasAccount(): Boolean
    fun hasAccount(account: AccountEntity?): Boolean
    fun updateAccountFlags(account: AccountEntity, accountFlag: Int)
    fun getWorkspaceAccount(): AccountEntity
    fun getWorkspaceAccountOrNull(): AccountEntity?
    fun updateDisplayName(accountKey: Long, displayName: String)
    fun updateSenderName(accountKey: Long, name: String)
    fun updatePhotoKey(account: AccountEntity, photoKey: String)
    fun createAccountPreferences(emailAddress: String): AccountPreference
    fun getAccountId(email: String): Long
    fun getAccountEmail(accountId: Long): String?
    fun resetSyncDirty()
    fun isMasterSync(account: AccountEntity?): Boolean
    fun getEnterpriseVaultAuthInfo(account: AccountEntity): EnterpriseVaultAuthInfo?
    fun updateLastWakeupTriggerTime(lastWakeupTriggeredTime: Long, accountId: Long)
    fun updateSecurityPolicy(securityKey: String?, policyKey: Long, accountId: Long)
    fun clearSecurityHoldOnAllAccounts()
    fun getGuestAccountIds(): List<Long>
    fun getSecuredAccountIdAndFlags(): List<Pair<Long, Int>>
    fun getAccountIdWithPolicyKey(policyId:Long): AccountEntity?
    fun updateSecurityHold(accountId: Long, accountFlags: Int, securityHold: Boolean)
    fun hasConsumerEmail(): Boolean
    fun getDefaultSignatureId(): Long
    fun getPrimaryQueryOption(account: AccountEntity): List<String>
    fun isUsePrimary(account: AccountEntity): Boolean
    fun updateEWSUrl(accountId: Long, ewsUrl: String, ewsUseTrustAll: Boolean, exchangeBuildNumber: String?): Int
    fun getEWSAccounts(): List<AccountEntity>
    fun getEWSUrlFromAccount(accountId: Long): String?
    fun isSecurityHold(accountId: Long): Boolean
    fun getAccountCache(accountKey: Long): AccountCache?
    fun updateVeritasConfiguration(evUrl: String?, evUseTrustAll: Boolean, accountId: Long)
    fun updateAccountInfo(displayName: String?, ewsUrl: String?, ewsTrustAll: Boolean, accountId: Long)
    fun updateAccountInfo(syncFlags: Int, syncWhenRoaming: Boolean, accountId: Long)
    fun removeAccount(restrictedAccount: AccountEntity, reason: String)
    fun deleteAccounts(accounts: List<Long>)
    fun deleteAccountData(accountId: Long)
    fun deleteAccount(accountId: Long)
    fun getAccountExtSummary(accountId: Long): String
    fun updateAccountExtraFlags(account: AccountEntity, extraFlags: Int)
    fun updateAccountColor(accountId: Long, color: Int)
    fun getSendMailAs(accountId: Long): List<SendMailAs>
    fun updateSendMailAs(accountId: Long, sendMailAs: List<SendMailAs>)
    fun updateDefaultSendMailAsId(accountId: Long, sendMailAsId: Long)
    fun updateCalendarSyncInterval(accountId: Long, syncInterval: Int)
    fun updateConnectedDavInfo(accountId: Long, connectedDavInfo: String?)
    fun clearIncompleteAccount(accountId: Long)
}
