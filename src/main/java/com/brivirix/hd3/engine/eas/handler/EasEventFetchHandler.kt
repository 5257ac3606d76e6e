package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Fetches one calendar event of an ActiveSync mailbox by its item id. No ActiveSync server is reached (see [ActiveSyncStandIn]).
 */
class EasEventFetchHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    /** The status of the fetch, 0 when it succeeded. */
    fun performSync(itemId: Long): Int = ActiveSyncStandIn.NO_SERVER
}
