/*
 * Implements PIMMoveOperation for calendar, contact, task and note moves by reporting that nothing
 * moved.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.PIMMoveOperation

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync MoveItems command on PIM items: no folder changes. */
class EasMovePIMItems(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : PIMMoveOperation {
    /**
     * Returns an empty list for every mailbox kind, so the caller finds no folder that needs a
     * sync afterwards.
     */
    override fun upsync(mailboxKind: Int): List<Long> = emptyList()
}
