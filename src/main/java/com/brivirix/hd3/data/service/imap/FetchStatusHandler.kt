/*
 * Asks the account's store for folder status to pick which local mailboxes need syncing and to
 * total remote message counts. Both methods load the account's mailbox references, get the store
 * from domainFactory and call fetchStatus. fetchStatus returns pairs of local mailbox and remote
 * status. Only checkNeedToSynchronize writes anything back, storing remote info for the changed
 * mailboxes.
 */
package com.brivirix.hd3.data.service.imap

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity

class FetchStatusHandler(
    private val account: AccountEntity,
    private val domainFactory: DomainFactory
) {
	private val mailboxRepository = domainFactory.mailboxRepository

    fun checkNeedToSynchronize(): List<MailboxEntity> {
        // Any exception during lookup, status fetch or update is logged and gives an empty list,
        // so callers see nothing to sync.
        return try {
            val mailboxes = mailboxRepository.getMailboxReference(account.id, 1)
            val syncTarget = mailboxes.filter { it.initSyncData.status.canUserSync() }
            val store = domainFactory.getOrCreateStore(account)
            val remoteMailboxes = store.fetchStatus(syncTarget)

            // Each remote status is compared with the stored remoteInfo; only the pairs that need
            // syncing are saved and returned.
            val requestMailboxes = remoteMailboxes.filter { it.second.isNeedToSynchronize(it.first.remoteInfo) }
            mailboxRepository.updateRemoteInfo(requestMailboxes)

            requestMailboxes.map { it.first }
        } catch (e: Exception) {
            LogTimber.wtf(e)
            emptyList()
        }
    }

    fun getTotalMailMessageCount(): Long {
        val mailboxes = mailboxRepository.getMailboxReference(account.id, 1)
        val syncTarget = mailboxes.filter {
            it.type != 6 && it.type != 7
        }
        // An empty target list returns 0 without contacting the store, which keeps it distinct
        // from the -1 failure value; exceptions from the lookup or store creation are not caught
        // here.
        if (syncTarget.isEmpty()) return 0

        val store = domainFactory.getOrCreateStore(account)

        // -1 when the remote status could not be fetched
        val remoteMailboxes = runCatching { store.fetchStatus(syncTarget) }.getOrNull()
        return remoteMailboxes?.sumOf { it.second.messageCount }?.toLong() ?: -1L
    }
}
