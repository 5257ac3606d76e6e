/*
 * Starts mail sync for accounts and mailboxes in two ways. Platform sync requests go through
 * syncStateRepository with a manual flag, and jobs go through jobWorkerManager's syncJobCreator.
 * Per-folder commands are queued in easCommandRepository through the private requestSyncItem.
 * requestFirstSyncItems chains these steps: it filters mailbox kinds by compliance, queues their
 * folders, may start chat, and then asks for a pending sync. Only the injected collaborators are
 * held.
 */
package com.brivirix.hd3.data.manager

import android.accounts.Account
import android.content.Context
import android.os.Bundle

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.EasIntents
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.manager.SyncServiceManager
import com.brivirix.hd3.domain.repository.ComplianceRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository

class SyncServiceManagerImpl(
    private val context: Context,
    private val complianceRepository: ComplianceRepository,
    private val syncStateRepository: SyncStateRepository,
    private val jobWorkerManager: JobWorkerManager,
    private val domainFactory: DomainFactory) : SyncServiceManager {

    override fun requestSyncForMailboxes(
        accountName: String,
        accountType: Int,
        mailboxIds: List<Long>
    ) {
        // The bundle from MailboxProxy is marked manual under "__extra_manual__" before the
        // platform Account is built from accountType.
        val extras = MailboxProxy.createSyncBundle(mailboxIds)
        extras.putBoolean("__extra_manual__", true)
        val account = Account(accountName, AccountProtocolType.getAccountManagerType(accountType))
        val authority = MessageEntity.authority
        syncStateRepository.requestSync(account, authority, extras)
        LogTimber.tag("EasOperation").v("requestSync EasOperation requestSyncForMailboxes  %s, %s", account.toString(), extras.toString())
    }

    override fun syncPending(account: AccountEntity) {
        jobWorkerManager.syncJobCreator.syncPending(account)
    }

    fun syncPending(account: AccountEntity, mailboxKind: Int) {
        jobWorkerManager.syncJobCreator.syncPending(account.createSystemAccount(), mailboxKind, Bundle.EMPTY)
    }

    override fun requestSyncForMailbox(emailAddress: String, protocolType: Int, mailboxId: Long) {
        val extras = MailboxProxy.createSyncBundle(mailboxId)
        extras.putBoolean("__extra_manual__", true)
        // Protocol type 0 maps to the Exchange account type, and any other value maps to the IMAP
        // type.
        val account = if (protocolType == 0)
            Account(emailAddress, AccountProtocolType.getExchangeAccountManagerType())
        else Account(emailAddress, AccountProtocolType.getImapAccountManagerType())
        syncStateRepository.requestSync(account, MessageEntity.authority, extras)
    }

    /**
     * Asks for a pending sync whose only extra is the "__account_only__" flag.
     */
    fun syncPendingFolderSyncOnly(account: AccountEntity) {
        val extras = Bundle()
        extras.putBoolean("__account_only__", true)
        jobWorkerManager.syncJobCreator.syncPending(account, extras)
        LogTimber.tag("Ping", account.id).i("requestFolderSync EasOperation %s, %s", account.displayName, extras.toString())
    }

    fun sendMail(accountId: Long, msgId: Long) {
        jobWorkerManager.syncJobCreator.sendMail(context, accountId, msgId)
    }

    /**
     * Kinds 1 to 5 are each checked against the compliance-allowed authorities. If only the
     * authorities for kinds 1 and 3 are allowed, two kinds are queued with firstSync true. The
     * final syncPending runs after all enqueues and after any chat start.
     */
    override fun requestFirstSyncItems(account: AccountEntity, withChat: Boolean) {
        val authToSync = complianceRepository.getAuthsToSyncWithCompliance(
            Account(account.emailAddress, AccountProtocolType.getType(account.protocolType)), account
        )
        for (kind in intArrayOf(1, 2, 3, 4, 5)) {
            val authority = MailboxEntity.getAuthorityWithMailboxKind(kind)
            if (authToSync.contains(authority)) {
                requestSyncItem(account, kind, "SYNC_FROM_USER", true)
            }
        }
        if (withChat) {
            startChat()
        }
        jobWorkerManager.syncJobCreator.syncPending(account)
    }

    fun startChat() {
        jobWorkerManager.syncRoom()
        jobWorkerManager.resumeChat(true)
    }

    /**
     * The public overload always queues with firstSync false.
     */
    override fun requestSyncItem(account: AccountEntity, mailboxKind: Int, syncFrom: String) {
        requestSyncItem(account, mailboxKind, syncFrom, false)
    }

    /**
     * Returns the authority strings that compliance allows for the platform account built from the
     * email address and protocol type.
     */
    fun getSyncableMailboxKinds(account: AccountEntity): Set<String> {
        val authority = Account(account.emailAddress, AccountProtocolType.getType(account.protocolType))
        return complianceRepository.getAuthsToSyncWithCompliance(authority, account)
    }

    override fun syncImapPending(account: AccountEntity, schedule: Boolean) {
        val entryPoint = domainFactory.syncEngineEntryPointFactory.create(account)
        // The fixed type 1 is passed unchanged to the entry point.
        val type = 1
        entryPoint.syncImapPending(type, schedule)
    }

    fun directSyncPending(account: AccountEntity) {
        // An account without an email address is skipped with no request.
        val accountEmail = account.emailAddress ?: return
        jobWorkerManager.syncJobCreator.requestSync(accountEmail, EasIntents.Action.PENDING_REQUEST_ITEMS, Bundle())
    }

    /**
     * Each folder from requestSyncFolders is enqueued once with its id, account key, type and
     * syncFrom. An empty list enqueues nothing.
     */
    private fun requestSyncItem(account: AccountEntity, mailboxKind: Int, syncFrom: String, firstSync: Boolean) {
        val mailboxRepository = domainFactory.mailboxRepository
        val easCommandRepository = domainFactory.easCommandRepository
        val mailboxList = mailboxRepository.requestSyncFolders(account, mailboxKind, firstSync)
        for (mailbox in mailboxList) {
            easCommandRepository.enqueue(mailbox.id, mailbox.accountKey, mailbox.type, syncFrom)
        }
    }
}
