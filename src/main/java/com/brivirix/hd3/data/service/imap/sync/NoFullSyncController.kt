/*
 * A full-sync policy that always allows user sync, never allows full sync and yields no index
 * range.
 */
package com.brivirix.hd3.data.service.imap.sync

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.ImapIndexRange

class NoFullSyncController(
    private val account: AccountEntity,
    private val mailbox: MailboxEntity
): EmailFullSyncController {
    override fun canUserSync() = true
    /**
     * A mailbox lookback of 0 falls back to the account's lookback.
     */
    override val syncLookback: Int get() = when {
        mailbox.syncLookback == 0 -> account.syncLookback
        else -> mailbox.syncLookback
    }
    override fun canFullSync() = false
    override fun createIndexRange(): ImapIndexRange? = null
}
