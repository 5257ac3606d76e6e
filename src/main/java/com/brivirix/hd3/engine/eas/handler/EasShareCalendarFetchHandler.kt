package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Fetches the shared-calendar invitation a message carries. No ActiveSync server is reached (see [ActiveSyncStandIn]).
 */
class EasShareCalendarFetchHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    /** The status of the fetch, 0 when it succeeded. */
    fun performSync(message: MessageEntity): Int = ActiveSyncStandIn.NO_SERVER
}
