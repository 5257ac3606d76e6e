/*
 * Answers meeting invitations for one account, either from a MeetingResponseRequest or from a
 * mailbox, server id, event id and response code. Both overloads return false at once, without
 * sending a request or changing the store. Every caller therefore takes its reply as not sent and
 * follows its own error path.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MeetingResponseOperation
import com.brivirix.hd3.domain.model.MeetingResponseRequest

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync MeetingResponse command: nothing is answered. */
class EasMeetingResponder(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : MeetingResponseOperation {
    override fun sendMeetingResponse(request: MeetingResponseRequest): Boolean = false

    /** Answers the invitation [serverId] of [mailbox] for the event [eventId] with [response]. */
    fun sendMeetingResponse(mailbox: MailboxEntity, serverId: String?, eventId: String?, response: Int): Boolean = false
}
