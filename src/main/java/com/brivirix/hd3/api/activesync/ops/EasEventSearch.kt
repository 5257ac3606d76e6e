/*
 * Implements SearchMessageOperation without searching anything.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.SearchMessageOperation
import com.brivirix.hd3.domain.model.SearchParams

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync calendar search: no hits. */
class EasEventSearch(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : SearchMessageOperation {
    /**
     * Always answers 0 and writes nothing into the mailbox that destMailboxId names.
     */
    override fun searchMailbox(params: SearchParams, destMailboxId: Long): Int = 0

    /**
     * No search runs, so there is nothing to stop.
     */
    override fun forceStop() {}
}
