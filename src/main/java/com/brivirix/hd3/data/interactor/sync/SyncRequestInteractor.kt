/*
 * Turns a mailbox key into one or more system sync requests, all run on the IO dispatcher.
 * Combined mailbox keys fan out into one request per account, each built from that account's
 * folder ids with delta type 0. Other keys may first be remapped by a Gmail filter. They then
 * become a single bundle for an inbox category, an account's syncable folders, or one real
 * mailbox, sent for the account given to the constructor. When a lookup finds no mailbox, the
 * method returns and no sync is requested.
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
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 폴더 갱신을 위한 시스템 동기화 요청.
 */
class SyncRequestInteractor(
    private val repository: SyncStateRepository,
    private val mailboxRepository: MailboxRepository,
    private val messageRepository: MessageRepository,
    private val accountRepository: AccountRepository,
    private val account: Account,
) {
    suspend operator fun invoke(
        mailboxKey: Long,
        mailboxKind: Int,
        filter: FocusedInbox? = null
    ): Unit = withContext(Dispatchers.IO) {
        // 통합 메일함 처리.
        if (VirtualMailbox.isCombinedMailbox(mailboxKey)) {
            // The virtual type taken from the combined key picks the branch below.
            val virtualMailboxType = VirtualMailbox.getVirtualMailboxType(mailboxKey)
            when (virtualMailboxType) {
                // Types 9 and 10 do not look up mailboxes by type. They collect every account's
                // syncable folders of kind 1 instead.
                9,
                10 -> {
                    // 각 계정의 동기화 가능한 메일 폴더를 모아서 계정별로 요청.
                    val accountList =
                        accountRepository.getAccounts().map { it.toUiMapper() }
                    // This lambda parameter hides the constructor's account, so each request goes
                    // to the account being iterated.
                    accountList.forEach { account ->
                        val mailboxIdList =
                            mailboxRepository.getSyncableFolders(
                                account.id,
                                1
                            ).map { it.id }
                        val extras =
                            MailboxProxy.createSyncBundle(mailboxIdList)
                                .apply {
                                    // Combined requests always use delta type 0, unlike the
                                    // inbox-category path, which stores the virtual type.
                                    putInt("__deltaExtraType__", 0)
                                }
                        repository.suspendRequestSync(
                            account.systemAccount,
                            MailboxKind.getAuthority(1),
                            extras,
                        )
                    }
                }
                else -> {
                    val mailboxIdList =
                        mailboxRepository.findMailboxIdAndAccountIdByType(virtualMailboxType)
                    // Pairs are (mailboxId, accountId). For example, (5,1), (6,1) and (7,2) become
                    // account 1 with [5,6] and account 2 with [7], which gives two requests.
                    mailboxIdList
                        .groupBy { mailboxIdAndAccountIdPair -> mailboxIdAndAccountIdPair.second }
                        .forEach { (accountId, mailboxIdAndAccountIdPairs) ->
                            val account =
                                accountRepository.getAccount(accountId)?.toUiMapper() ?: return@forEach
                            val ids = mailboxIdAndAccountIdPairs.map { it.first }
                            val extras =
                                MailboxProxy.createSyncBundle(ids)
                                    .apply {
                                        putInt("__deltaExtraType__", 0)
                                    }
                            repository.suspendRequestSync(
                                account.systemAccount,
                                MailboxKind.getAuthority(1),
                                extras,
                            )
                        }
                }
            }

            // Combined keys stop here and never reach the single request at the end. Their
            // authority is always the one for kind 1, not for mailboxKind.
            return@withContext
        }

        // Only a Gmail filter other than GmailDefault remaps the key. A null filter, a non-Gmail
        // filter or GmailDefault keeps the original key.
        val newMailboxKey = if (filter != null && filter.isGmail && filter != FocusedInbox.GmailDefault) {
            filter.toMailboxKey(mailboxKey, account.id)
        } else {
            mailboxKey
        }


        val extras = when {
            // The check runs on the possibly remapped key, so a filter-derived key can take the
            // virtual branch.
            VirtualMailbox.isVirtualMailbox(newMailboxKey) -> {
                // 가상 메일함은 해당 계정의 폴더를 refresh 한다.
                if (VirtualMailbox.isInboxCategory(newMailboxKey)) {
                    val type = VirtualMailbox.getVirtualMailboxType(newMailboxKey)
                    val mailboxId = mailboxRepository.findMailboxIdOfInboxCategory(
                        VirtualMailbox.getVirtualMailboxAccountId(newMailboxKey),
                        type
                    )
                    // If the category mailbox is not found, the method returns and no sync is
                    // requested.
                    val mailbox = mailboxRepository.getMailbox(mailboxId) ?: return@withContext
                    MailboxProxy.createSyncBundle(mailbox.id).apply {
                        // Here the delta type carries the virtual mailbox type itself.
                        putInt("__deltaExtraType__", type)
                    }
                } else {
                    // Unlike the combined path, this lookup uses the caller's mailboxKind.
                    val ids = mailboxRepository.getSyncableFolders(
                        VirtualMailbox.getVirtualMailboxAccountId(newMailboxKey),
                        mailboxKind
                    ).map { it.id }
                    MailboxProxy.createSyncBundle(ids)
                }
            }

            else -> {
                // A key with no stored mailbox ends the call without a request.
                val mailbox = mailboxRepository.getMailbox(newMailboxKey) ?: return@withContext
                // Outbox는 동기화 전에 플래그 오류를 초기화한다.
                if (mailbox.type == 4) {
                    messageRepository.clearFlagError(mailbox)
                }
                MailboxProxy.createSyncBundle(newMailboxKey)
            }
        }

        // The authority comes from the caller's mailboxKind, for both the virtual and the real
        // mailbox bundles.
        repository.suspendRequestSync(
            account.systemAccount,
            MailboxKind.getAuthority(mailboxKind),
            extras,
        )
    }
}
