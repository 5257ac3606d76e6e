/*
 * delayUpSync chooses delayed sending and quickSync is a further flag; the mailbox is named by id.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity

/**
 * Sends local message changes of a folder to the server, at once or after a short delay.
 */
interface DelayUpSyncManager {
    fun requestSync(account: AccountEntity, delayUpSync: Boolean, quickSync: Boolean, accountId: Long, mailboxId: Long)
}
