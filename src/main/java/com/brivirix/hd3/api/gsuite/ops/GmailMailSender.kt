/*
 * Turns an outbox message into MIME through the SMTP sender's message builder, sends those bytes
 * with the Gmail API, and then removes the local message.
 */
package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.api.base.ops.delegate.SendMailDelegate
import com.brivirix.hd3.api.imap.transport.SmtpSender
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.google.api.services.gmail.model.Message
import java.io.ByteArrayOutputStream

/** Sends outbox messages through the Gmail API, which files the sent copy itself. */
class GmailMailSender(
    context: Context,
    account: AccountEntity,
    mailbox: MailboxEntity?,
    commandAlarm: CommandAlarm?,
    delaySender: SendMailDelegate.DelaySender?,
    domainFactory: DomainFactory,
) : SendMailDelegate(context, account, mailbox, commandAlarm, delaySender, domainFactory) {
    /**
     * SendMailDelegate is the superclass, so the Google client is reached through this inner
     * GoogleOperation; its Gmail client is built on the first send.
     */
    private val gmail = object : GoogleOperation(context, account, commandAlarm, domainFactory) {
        // encodeRaw puts the MIME bytes, base64url-encoded, into the message's raw field.
        fun send(mime: ByteArray): Message = gmail().users().messages().send(ME, Message().encodeRaw(mime)).execute()
    }

    override fun send(message: MessageEntity): Int {
        val mime = ByteArrayOutputStream()
        SmtpSender.createMessage(domainFactory, account, message, null, null, true).writeTo(mime)
        gmail.send(mime.toByteArray())
        // Removal follows the send, so a send that throws leaves the message in place and passes
        // the exception to the caller.
        removeSentMessage(message)
        return 0
    }
}
