package com.brivirix.hd3.api.base.ops

/** Sends the queued moves of calendar, contact, task or note items to the server. */
interface PIMMoveOperation {
    /** The ids of the folders that now need a sync. */
    fun upsync(mailboxKind: Int): List<Long>
}
