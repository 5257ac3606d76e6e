/*
 * Queues an incremental "load more" sync request for a mailbox key, running all work on the IO
 * dispatcher. Combined mailbox keys fan out: mailbox ids of the combined type are grouped by
 * account, and one request is sent per account that does not report full sync. Any other key is
 * first resolved, possibly through a Gmail filter or an account's type-27 mailbox, to a real
 * mailbox id plus an extra type. A single request is then sent for the constructor's account.
 * Every bundle carries a delta extra type and a message count of 10, and goes through the sync
 * state repository under authority 1.
 */
package com.brivirix.hd3.data.interactor.sync

import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.MailboxKind
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor's account is read only on the non-combined path; the combined path shadows it
 * with each group's own account.
 */
class SyncRequestLoadMoreInteractor(
    val repository: SyncStateRepository,
    val mailboxRepository: MailboxRepository,
    val accountRepository: AccountRepository,
    val account: Account,
) {
    suspend operator fun invoke(
        mailboxKey: Long,
        filter: FocusedInbox? = null,
    ) {
        withContext(Dispatchers.IO) {
            if (VirtualMailbox.isCombinedMailbox(mailboxKey)) {
                val type = VirtualMailbox.getVirtualMailboxType(mailboxKey)
                when (type) {
                    // Combined keys of these three types end the call without any request.
                    9,
                    10,
                    52 -> {
                        return@withContext
                    }

                    else -> {
                        // Do Nothing here
                    }
                }

                // The non-null assertion throws NullPointerException if the repository returns
                // null for this type.
                val requestMailboxIdAndAccountId = mailboxRepository.findMailboxIdAndAccountIdByType(type)!!

                // Mailboxes grouped by account id
                val requestedMailboxes = requestMailboxIdAndAccountId.groupBy { it.second }

                // Each entry's key is an account id and its value is that account's list of
                // mailbox id and account id pairs, so each account gets one batched bundle.
                requestedMailboxes.forEach {
                    accountRepository.getAccount(it.key)?.let { accountEntity ->
                        val account = accountEntity.toUiMapper() ?: return@let
                        if (account.isCanFullSync) {
                            // No schedule full sync.
                            return@let
                        }
                        val mailboxIdAndAccountId = it.value

                        val mailboxIds = mailboxIdAndAccountId.map { p ->
                            p.first
                        }
                        val syncBundle = MailboxProxy.createSyncBundle(mailboxIds)
                        // Combined batches use extra type 0, while plain mailboxes use -1 and
                        // inbox categories use their virtual type.
                        syncBundle.putInt("__deltaExtraType__", 0)
                        syncBundle.putInt("__deltaMessageCount__", 10)

                        repository.suspendRequestSync(
                            account.systemAccount,
                            MailboxKind.getAuthority(1),
                            syncBundle)
                    }
                }

                return@withContext
            }

            // A Gmail filter maps the key through the filter. A virtual type-52 key on a Gmail
            // account is redirected to that account's type-27 mailbox when the lookup returns an
            // id above 0. Every other case keeps the key as given.
            val requestId = if (filter != null && filter.isGmail) {
                filter.toMailboxKey(mailboxKey, account.id)
            } else if (VirtualMailbox.isVirtualMailbox(mailboxKey)
                    && VirtualMailbox.getVirtualMailboxType(mailboxKey) == 52) {
                val accountId = VirtualMailbox.getVirtualMailboxAccountId(mailboxKey)
                val accountCache = accountRepository.getAccountCache(accountId)
                if (accountCache?.isGmail == true) {
                    val allId = mailboxRepository.findMailboxOfType(accountId, 27)
                    if (allId > 0) allId else mailboxKey
                } else {
                    mailboxKey
                }
            } else {
                mailboxKey
            }

            // Virtual keys that are not inbox categories stop here, so only real mailbox ids and
            // inbox-category keys go on.
            if (!VirtualMailbox.isInboxCategory(requestId) && VirtualMailbox.isVirtualMailbox(requestId)) {
                return@withContext
            }

            val requestMailboxId: Long
            val extraType: Int

            if (VirtualMailbox.isInboxCategory(requestId)) {
                val inboxType = VirtualMailbox.getVirtualMailboxType(requestId)

                // An inbox-category key becomes the real mailbox id found from its embedded
                // account id and type.
                requestMailboxId = mailboxRepository.findMailboxIdOfInboxCategory(
                    VirtualMailbox.getVirtualMailboxAccountId(requestId),
                    VirtualMailbox.getVirtualMailboxType(requestId))
                extraType = inboxType
            } else {
                extraType = -1
                requestMailboxId = requestId
            }

            // This check comes after the lookups, so an account that can full sync still pays for
            // resolution but gets no request.
            if (account.isCanFullSync) {
                return@withContext
            }

            val syncBundle = MailboxProxy.createSyncBundle(requestMailboxId)
            syncBundle.putInt("__deltaExtraType__", extraType)
            syncBundle.putInt("__deltaMessageCount__", 10)

            repository.suspendRequestSync(
                account.systemAccount,
                MailboxKind.getAuthority(1),
                syncBundle)
        }
    }
}
