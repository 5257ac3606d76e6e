/*
 * Fetches a message's internet headers, Message-ID and References from EWS and stores them as one
 * MimeHeaderItem. No file is produced, so file and encryptFile stay null.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageHeaderFetchOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.MimeHeaderItem
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import microsoft.exchange.webservices.data.core.service.schema.EmailMessageSchema
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema

/** Reads a message's internet headers from the EWS server and stores them with the message. */
class EWSMessageHeaderFetchHandler(
    context: Context,
    account: AccountEntity,
    private val mailbox: MailboxEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : EWSOperation(context, account, commandAlarm, domainFactory), MessageHeaderFetchOperation {
    override val file: IFile? = null
    override val encryptFile: IFile? = null

    override fun performSync(message: MessageEntity): Int {
        return try {
            val email = bindMessage(message, ItemSchema.InternetMessageHeaders, EmailMessageSchema.InternetMessageId, EmailMessageSchema.References)
            // A message with no headers gives empty header text and a null In-Reply-To.
            val headers = email.internetMessageHeaders?.items.orEmpty()
            // Headers are rebuilt as "Name: value" lines joined by CRLF in server order, with no
            // trailing break. Two headers give "From: a\r\nTo: b".
            val text = headers.joinToString("\r\n") { "${it.name}: ${it.value}" }
            // In-Reply-To is matched ignoring case, and the first match wins.
            val inReplyTo = headers.firstOrNull { it.name.equals("In-Reply-To", ignoreCase = true) }?.value
            domainFactory.messageRepository.updateMessageHeader(
                message.id, MimeHeaderItem(text, email.internetMessageId, inReplyTo, email.references)
            )
            SUCCESS
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("headers of %d failed: %s", message.id, e.toString())
            GENERAL_ERROR
        }
    }
}
