/*
 * Sync policy for accounts that allow full sync: canFullSync always returns true, the lookback
 * value is 6, and whether the user may change sync follows the mailbox's initial sync status.
 */
package com.brivirix.hd3.data.service.imap.sync

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.ImapIndexRange

class DefaultFullSyncController(
    private val account: AccountEntity,
    private val mailbox: MailboxEntity
) : EmailFullSyncController {

    override fun canUserSync(): Boolean {
        val initSyncInfo = mailbox.initSyncData.status
        return initSyncInfo.canUserSync()
    }

    override val syncLookback = 6

    override fun canFullSync(): Boolean {
        return true
    }

    override fun createIndexRange(): ImapIndexRange? {
        return mailbox.createIndexRange()
    }
}
