/*
 * Implements MessageBodyFetchOperation by returning ActiveSyncStandIn.NO_SERVER for every message,
 * whatever useFullSync says. It sends no request, and the message and the store stay unchanged.
 */
package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.ops.MessageBodyFetchOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync body fetch. */
class EasBodyFetchHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : MessageBodyFetchOperation {
    /**
     * Each call returns at once with the same status, so every body fetch through this class
     * reports that status to its caller.
     */
    override fun performSync(message: MessageEntity, useFullSync: Boolean): Int = ActiveSyncStandIn.NO_SERVER
}
