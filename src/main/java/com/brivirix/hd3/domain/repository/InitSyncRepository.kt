/*
 * Extends MessageSyncRepository with bookkeeping for an initial sync: server ids are enqueued,
 * listed and counted per account or mailbox, and clearInitSyncItems acts on a whole account.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity

interface InitSyncRepository : MessageSyncRepository {
    /**
     * Takes and returns lists of String server ids for one mailbox.
     */
    fun enqueueRemoteItems(account: AccountEntity, mailboxId: Long, serverIds: List<String>): List<String>
    fun getLocalServerIds(account: AccountEntity, mailboxId: Long): List<String>
    fun getSyncTargetServerIds(account: AccountEntity, mailboxId: Long, orderByDesc: Boolean): List<String>
    fun getSyncTargetCount(account: AccountEntity): Int
    /**
     * Count overloads: for one account, or for a list of mailboxes.
     */
    fun getSyncTargetCount(mailboxes: List<MailboxEntity>): Int
    fun hasSyncTargetServerIds(account: AccountEntity, mailboxId: Long): Boolean
    fun clearInitSyncItems(accountId: Long)
}
