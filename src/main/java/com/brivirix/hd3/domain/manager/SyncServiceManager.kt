/*
 * Declares the sync requests other code can raise: for listed mailboxes by account name and type,
 * for one mailbox by address and protocol, or for an account's pending, first or per-kind items.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity

interface SyncServiceManager {
    fun requestSyncForMailboxes(accountName: String, accountType: Int, mailboxIds: List<Long>)
    fun syncPending(account: AccountEntity)
    fun requestSyncForMailbox(emailAddress: String, protocolType: Int, mailboxId: Long)
    fun requestFirstSyncItems(account: AccountEntity, withChat: Boolean)
    fun requestSyncItem(account: AccountEntity, mailboxKind: Int, syncFrom: String)
    fun syncImapPending(account: AccountEntity, schedule: Boolean)
}
