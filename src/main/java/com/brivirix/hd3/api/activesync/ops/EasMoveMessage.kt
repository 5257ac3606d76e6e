/*
 * Implements MessageMoveOperation with two methods that return at once. Neither sends a request or
 * touches the store, so a queued move stays queued and the caller sees no exception.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageMoveOperation
import com.brivirix.hd3.domain.entity.MailboxEntity

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync MoveItems command: the queued moves stay queued. */
class EasMoveMessage(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : MessageMoveOperation {
    /**
     * Returns without reading the move queue, so nothing is sent and nothing is cleared from it.
     */
    override fun upsync() {}

    /**
     * Does nothing for any source mailbox, message or destination, the trash included, and throws
     * nothing.
     */
    override fun upsyncWithTrash(mailboxId: Long, messageId: Long, dstMailbox: MailboxEntity) {}
}
