/*
 * Hands the reply to the IMAP meeting responder, built from the domain factory, the account and
 * its iCalendar meeting manager.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.api.base.ops.MeetingResponseOperation
import com.brivirix.hd3.data.service.imap.ImapMeetingResponder
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.MeetingResponseRequest

/** Answers a meeting invitation in a Google account with an iCalendar reply by mail, as invitations arrive. */
class GmailMeetingResponder(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : MeetingResponseOperation {
    override fun sendMeetingResponse(request: MeetingResponseRequest): Boolean {
        ImapMeetingResponder(domainFactory, account, domainFactory.iCalendarMeetingManager).perform(request)
        // The result is true whenever perform returns, so a failure can only surface as an
        // exception thrown from perform.
        return true
    }
}
