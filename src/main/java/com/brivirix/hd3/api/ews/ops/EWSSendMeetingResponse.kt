/*
 * Binds the appointment by its item id and creates a forward with the given body placed in front.
 * It adds each forwardee as a To recipient and sends, and any failure becomes GENERAL_ERROR.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.property.complex.EmailAddress
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.property.complex.MessageBody

/** Forwards a meeting (or one occurrence of it) to more people. */
class EWSSendMeetingResponse(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {

    /** 0 when the forward was sent; [forwardees] maps each address to its display name. */
    fun sendMeetingForward(
        collectionId: String?, itemId: String?, instanceId: String?,
        body: String, isHtml: Boolean, forwardees: HashMap<String, String>,
    ): Int {
        // Without an item id nothing is sent and no client is built.
        val id = itemId ?: return GENERAL_ERROR
        return try {
            val service = service()
            val appointment = Appointment.bind(service, ItemId(id))
            val forward = appointment.createForward()
            // The body is marked HTML or plain text according to isHtml.
            forward.bodyPrefix = MessageBody(if (isHtml) BodyType.HTML else BodyType.Text, body)
            // Map keys are addresses and values are display names, so the same address cannot be
            // added twice.
            forwardees.forEach { (address, name) -> forward.toRecipients.add(EmailAddress(name, address)) }
            forward.send()
            SUCCESS
        } catch (e: Exception) {
            LogTimber.tag("EWS").w("meeting forward failed [%s/%s]: %s", collectionId, instanceId, e.toString())
            GENERAL_ERROR
        }
    }
}
