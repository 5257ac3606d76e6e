/*
 * Sends queued moves either in bulk through upsync or one at a time through upsyncWithTrash.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MailboxEntity

/** Sends the moves queued in the store to the server. */
interface MessageMoveOperation {
    /**
     * Takes no arguments; the store's queue decides what moves.
     */
    fun upsync()

    /** Moves the message from [mailboxId] to [dstMailbox] (the trash, for a delete) on the server. */
    fun upsyncWithTrash(mailboxId: Long, messageId: Long, dstMailbox: MailboxEntity)
}
