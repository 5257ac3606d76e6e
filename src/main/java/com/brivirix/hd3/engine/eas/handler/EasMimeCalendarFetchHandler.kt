/*
 * Implements MessageMimeCalendarOperation by returning ActiveSyncStandIn.NO_SERVER for every
 * message. No request is sent, and the message and the store stay as they were.
 */
package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.ops.MessageMimeCalendarOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.engine.SyncAdapterFactory

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync meeting message MIME fetch. */
class EasMimeCalendarFetchHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val syncFactory: SyncAdapterFactory?,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : MessageMimeCalendarOperation {
    /**
     * Returns at once with the same status, so each meeting MIME fetch through this class reports
     * that status.
     */
    override fun performSync(message: MessageEntity): Int = ActiveSyncStandIn.NO_SERVER
}
