/*
 * Sends one outbox message by building its MIME with the SMTP path's message builder and handing
 * the raw bytes to EWS. The inherited delegate then removes the sent message. EWS access lives in
 * a private EWSOperation object because this class already extends SendMailDelegate.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.api.base.ops.delegate.SendMailDelegate
import com.brivirix.hd3.api.imap.transport.SmtpSender
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import microsoft.exchange.webservices.data.property.complex.MimeContent
import java.io.ByteArrayOutputStream

/** Sends outbox messages through the EWS server, which keeps the copy in Sent Items. */
class EWSMailSender(
    context: Context,
    account: AccountEntity,
    mailbox: MailboxEntity?,
    commandAlarm: CommandAlarm?,
    delaySender: SendMailDelegate.DelaySender?,
    domainFactory: DomainFactory,
) : SendMailDelegate(context, account, mailbox, commandAlarm, delaySender, domainFactory) {
    private val ews = object : EWSOperation(context, account, commandAlarm, domainFactory) {
        // Each send opens a service and closes it through use. sendAndSaveCopy sends the message
        // and keeps a copy in Sent Items.
        fun send(mime: ByteArray) = service().use { EmailMessage(it).apply { mimeContent = MimeContent("UTF-8", mime) }.sendAndSaveCopy() }
    }

    override fun send(message: MessageEntity): Int {
        val mime = ByteArrayOutputStream()
        // The whole MIME is built in memory before anything is sent.
        SmtpSender.createMessage(domainFactory, account, message, null, null, true).writeTo(mime)
        ews.send(mime.toByteArray())
        // Runs only after send returns. A send that throws propagates out of this method, and the
        // message is not removed.
        removeSentMessage(message)
        // Qualified because SUCCESS belongs to EWSOperation, which this class does not extend.
        return EWSOperation.SUCCESS
    }
}
