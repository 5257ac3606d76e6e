/*
 * Looks up the stored message to get the meeting request's server id and binds it. It then calls
 * the EWS accept, tentative or decline action with the send flag, and returns true only when that
 * server call returned.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MeetingResponseOperation
import com.brivirix.hd3.domain.model.MeetingResponseRequest
import microsoft.exchange.webservices.data.core.service.item.MeetingRequest
import microsoft.exchange.webservices.data.property.complex.ItemId

/** Answers a meeting request on the EWS server: 1 accept, 2 tentative, 3 decline; sent unless the request says not to. */
class EWSMeetingResponder(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), MeetingResponseOperation {

    override fun sendMeetingResponse(request: MeetingResponseRequest): Boolean {
        // An unknown message fails before any server call.
        val message = domainFactory.messageRepository.getViewMessage(request.mMessageId) ?: return false
        // Any command other than CMD_NOT_SEND sends the response to the organizer.
        val send = request.mCmd != MeetingResponseRequest.CMD_NOT_SEND
        return try {
            val meeting = MeetingRequest.bind(service(), ItemId(message.serverId))
            // A response code outside 1..3 returns false, after the bind has already been made.
            when (request.mResponse) {
                1 -> meeting.accept(send)
                2 -> meeting.acceptTentatively(send)
                3 -> meeting.decline(send)
                else -> return false
            }
            true
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("meeting response failed: %s", e.toString())
            // Failures are logged and returned as false, not thrown.
            false
        }
    }
}
