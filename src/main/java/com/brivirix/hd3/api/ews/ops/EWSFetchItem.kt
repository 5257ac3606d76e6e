/*
 * Binds one email item by its EWS id and converts it with the shared toMessage into a row for the
 * given search mailbox. Any failure gives null.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import microsoft.exchange.webservices.data.property.complex.ItemId

/** Reads one message from the server by its EWS id, as a message row of the search mailbox. */
class EWSFetchItem(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {

    fun execute(searchMailbox: MailboxEntity, ewsId: String): MessageEntity? {
        return try {
            // Binding loads the item from the server. An id the server no longer knows throws, and
            // the result is null.
            toMessage(EmailMessage.bind(service(), ItemId(ewsId)), searchMailbox)
        } catch (e: Exception) {
            LogTimber.tag("EWS").w("fetch item failed: %s", e.toString())
            null
        }
    }
}
