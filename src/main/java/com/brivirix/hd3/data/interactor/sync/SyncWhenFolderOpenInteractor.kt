/*
 * Triggers a sync when a folder is opened and its data is stale. The mailbox id is resolved first:
 * an inbox-category key maps to its real inbox, a real id is used directly, and any other virtual
 * key is ignored. The loaded mailbox must be of a syncable type, have uiSyncStatus 0, have network
 * available, and have been last synced more than ten minutes ago. Only then is a fresh
 * SyncRequestInteractor built from the DomainFactory repositories, which are fetched once at
 * construction, and invoked.
 */
package com.brivirix.hd3.data.interactor.sync

import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.NetworkManager
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncWhenFolderOpenInteractor(private val domainFactory: DomainFactory) {
    private val mailboxRepository: MailboxRepository = domainFactory.mailboxRepository
    private val syncStateRepository: SyncStateRepository = domainFactory.syncStateRepository
    private val messageRepository: MessageRepository =  domainFactory.messageRepository
    private val networkManager: NetworkManager = domainFactory.networkManager
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    /**
     * The comparison below is strict. A last sync 660000 ms ago triggers a sync, while exactly
     * 600000 ms does not.
     */
    private val autoRefreshIntervalMs = 600_000L // 10min

    suspend operator fun invoke(
        account: Account,
        mailboxId: Long,
    ) {
        withContext(Dispatchers.IO) {
            val mailbox = if (VirtualMailbox.isInboxCategory(mailboxId)) {
                val type = VirtualMailbox.getVirtualMailboxType(mailboxId)

                val inboxId = mailboxRepository.findMailboxIdOfInboxCategory(
                    VirtualMailbox.getVirtualMailboxAccountId(mailboxId), type)

                mailboxRepository.getMailbox(inboxId)
            } else if (!VirtualMailbox.isVirtualMailbox(mailboxId)) {
                mailboxRepository.getMailbox(mailboxId)
            } else {
                return@withContext
            }

            // If the lookup finds no mailbox, the call ends silently.
            val mailboxVal = mailbox ?: return@withContext

            if (MailboxProxy.isSyncableType(mailboxVal.type) && mailboxVal.uiSyncStatus == 0 && networkManager.networkConnected) {
                // A syncTime of 0 makes the interval equal to the current time, which always
                // exceeds the threshold.
                val interval = System.currentTimeMillis() - mailboxVal.syncTime
                if (interval > autoRefreshIntervalMs) {
                    // Sync when the necessary conditions are met.
                    val syncInteractor = SyncRequestInteractor(
                        syncStateRepository,
                        mailboxRepository,
                        messageRepository,
                        accountRepository,
                        account,
                    )
                    // The original mailboxId is passed, not the resolved inbox id, so
                    // inbox-category keys reach SyncRequestInteractor unchanged.
                    syncInteractor(mailboxId, 1)
                }
            }
        }
    }
}
