/*
 * Turns the extras of a sync request into a bitmask of processing types and forwards status resets
 * and checks to repositories reached through DomainFactory. The bits are 0x1 for push only, 0x2
 * for folder sync and 0x4 for sync items. willBeProcessingTypes builds the mask, and the has
 * methods each test one bit of it. The class keeps no state of its own beyond the factory.
 */
package com.brivirix.hd3.data.manager

import android.os.Bundle
import android.util.Log

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.manager.SyncCommandManager

class SyncCommandManagerImpl constructor(
    private val domainFactory: DomainFactory) : SyncCommandManager {

    override fun isAutoSync(account: AccountEntity?): Boolean {
        return domainFactory.accountRepository.isMasterSync(account)
    }

    fun resetSyncStatus(accountId: Long) {
        domainFactory.mailboxRepository.resetSyncStatus(accountId)
    }

    fun resetUrgencyStop(): Boolean {
        return domainFactory.easCommandRepository.resetUrgencyStop()
    }

    /**
     * Clears the sync-dirty markers at command, mailbox and account level, one repository call
     * each.
     */
    override fun resetSyncDirtyStatus() {
        domainFactory.easCommandRepository.resetSyncDirty()
        domainFactory.mailboxRepository.resetSyncDirty()
        domainFactory.accountRepository.resetSyncDirty()
    }

    /**
     * Tests the folder-sync bit set by willBeProcessingTypes; a mask of 6 gives true here and in
     * hasSyncItems, and false in hasPushOnly.
     */
    fun hasFolderSync(processingType: Int): Boolean {
        return (processingType and 0x2) != 0
    }

    fun hasPushOnly(processingType: Int): Boolean {
        return (processingType and 0x1) != 0
    }

    fun hasSyncItems(processingType: Int): Boolean {
        return (processingType and 0x4) != 0
    }

    fun resetTryCount() {
        domainFactory.easCommandRepository.resetTryCount()
    }

    /**
     * Returns true only when the account has a policy, the active network is a mobile one that
     * reports roaming, and either the policy requires manual sync or the user has not allowed sync
     * when roaming. A null account, no policy key, no active network or a missing policy all give
     * false.
     */
    override fun isAutomaticSyncDisabledByRoaming(account: AccountEntity?): Boolean {
        if (account == null) {
            return false
        }

        val networkManager = domainFactory.networkManager
        if (account.policyKey > 0) {
            val activeInfo = networkManager.getActiveNetworkInfo()
            if (activeInfo == null || !activeInfo.isMobile) {
                return false
            }

            if (!activeInfo.isRoaming) {
                return false
            }

            val policy = domainFactory.policyRepository.restorePolicyWithId(account.policyKey) ?: return false
            return if (policy.requireManualSyncWhenRoaming) {
                true
            } else !account.userSyncWhenRoaming
        }
        return false
    }

    /**
     * Example: an initial sync whose extras say push only and not account only gives 0x2 or 0x4 =
     * 6. The same extras on a later sync give 0x1 or 0x4 = 5. Account-only extras give 2.
     */
    fun willBeProcessingTypes(isInitialSync: Boolean, extras: Bundle): Int {
        var willBeProcessing = 0
        val pushOnly = MailboxEntity.isPushOnlyExtras(extras)
        val accountSyncOnly = MailboxEntity.isAccountOnlyExtras(extras)
        val accountSync = MailboxEntity.isAccountSyncExtra(extras)
        // An initial sync always forces folder sync, whatever the extras say.
        val folderSync = if (isInitialSync) true else (accountSyncOnly || accountSync)
        if (folderSync) {
            willBeProcessing = willBeProcessing or 0x2
            Log.i("SyncCommandHandler", "will be processed folder sync")
        }

        // Push only is recorded only without folder sync, so 0x1 and 0x2 are never set together.
        if (pushOnly && !folderSync) {
            willBeProcessing = willBeProcessing or 0x1
            Log.i("SyncCommandHandler", "will be processed push only")
        }

        // Account-only extras leave out item sync, so the mask then holds at most the folder-sync
        // bit.
        if (!accountSyncOnly) {
            willBeProcessing = willBeProcessing or 0x4
            Log.i("SyncCommandHandler", "will be processed sync item")
        }
        return willBeProcessing
    }
}
