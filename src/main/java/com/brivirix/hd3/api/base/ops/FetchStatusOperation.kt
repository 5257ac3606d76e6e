package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MailboxEntity

/** Asks the server which folders changed since they were last synced. */
interface FetchStatusOperation {
    /** The folders with changes on the server, to be queued for a sync. */
    fun checkNeedToSynchronize(): List<MailboxEntity>
}
