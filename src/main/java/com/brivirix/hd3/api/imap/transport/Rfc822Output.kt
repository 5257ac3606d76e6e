/*
 * Writes a stored message, given by id, as the MIME text that SmtpSender.createMessage builds,
 * keeping the message's own From and Reply-To.
 */
package com.brivirix.hd3.api.imap.transport

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.platform.IRfc822Output
import java.io.IOException
import java.io.OutputStream

/** Writes stored messages as the MIME messages [SmtpSender] sends. */
class Rfc822Output(private val domainFactory: DomainFactory) : IRfc822Output {
    override fun writeTo(context: Context, account: AccountEntity, messageId: Long, out: OutputStream, sendBcc: Boolean) {
        // A missing message and any non-IO failure both surface as IOException, so callers handle
        // one exception type.
        val message = domainFactory.messageRepository.getMessage(messageId)
            ?: throw IOException("Message $messageId not found")
        try {
            SmtpSender.createMessage(domainFactory, account, message, null, null, sendBcc).writeTo(out)
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e)
        }
    }
}
