package com.brivirix.hd3.domain.exception

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity

/** The sync range of [mailbox] widened, so its messages have to be synced again over the wider range. */
class SyncRangeChangeException(val account: AccountEntity, val mailbox: MailboxEntity) :
    Exception("the sync range of the mailbox changed")
