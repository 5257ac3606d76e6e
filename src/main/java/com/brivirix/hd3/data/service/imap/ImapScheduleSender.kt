/*
 * Hands a message to a schedule-send service as an EML payload. scheduleSendMail renders the
 * message into a temporary RFC822 file and reads it back through an end-of-line converting stream
 * into memory. It then wraps those bytes with a snippet from the stored HTML body, the parsed Bcc
 * addresses and the delay-send time in GMT. The request runs in a blocking coroutine, a
 * schedule-change notification follows success, and the temporary file is deleted once the outer
 * try is reached, whether the call succeeds or fails.
 */
package com.brivirix.hd3.data.service.imap

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.EOLConvertingOutputStream
import com.brivirix.hd3.api.imap.transport.SmtpSender
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.rework.foundation.exception.NFErrorException
import com.rework.foundation.model.EmailAddress
import com.rework.foundation.model.schedulesend.CreateScheduledEmailRequest
import com.rework.foundation.model.schedulesend.EmlFile
import com.rework.foundation.model.schedulesend.ScheduledEmailResult
import kotlinx.coroutines.runBlocking
import org.apache.commons.io.IOUtils
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

class ImapScheduleSender(
    private val account: AccountEntity,
    private val domainFactory: DomainFactory
) {

    private val fileManager: FileManager = domainFactory.fileManager
    private val mContext: Context = domainFactory.context

    @Throws(IOException::class, MessagingException::class)
    fun scheduleSendMail(fromAddress: String, message: MessageEntity): ScheduledEmailResult {
        val file = fileManager.createTempFile("imap_", "tmp", fileManager.getCacheDir())
        SmtpSender.generateRfc822(mContext, domainFactory, file, account, message, fromAddress, null, false)
        // The size is read from the generated file before end-of-line conversion, so it can differ
        // from the length of the byte array sent below.
        val fileSize = file.length()
        try {
            val baos = ByteArrayOutputStream()
            var input: BufferedInputStream? = null

            try {
                input = file.newBufferedInputStream()
                IOUtils.copyLarge(input, EOLConvertingOutputStream(baos))
            } finally {
                // The input is closed before the request is built, even if copying fails.
                IOUtils.closeQuietly(input)
            }

            val scheduleSendManager = domainFactory.nfalManager.createScheduleSendManager()
            val emlFile = EmlFile("send_mail.eml", "message/rfc822", fileSize, baos.toByteArray())
            val messageRepository = domainFactory.messageRepository
            val htmlBody = messageRepository.getHtmlBody(message.id)
            val snippet = messageRepository.getSnippet(null, htmlBody)
            // Bcc travels as a separate list in the request; a missing display name becomes an
            // empty string.
            val bccAddresses = Address.parse(message.bcc).map { bccAddress ->
                EmailAddress(bccAddress.name.orEmpty(), bccAddress.address)
            }.toList()
            // The !! throws if the conversion yields null, before any request is made.
            val scheduledTime = DateTimeUtils.millisToDateTime(message.delaySendTime, DateTimeUtils.sGmtTimeZone, true)!!
            val request = CreateScheduledEmailRequest(scheduledTime, emlFile, snippet, bccAddresses)
            return try {
                // The notifier runs only when createEmail returns without throwing.
                runBlocking {
                    val result = scheduleSendManager.createEmail(request)
                    domainFactory.appChangeNotifier.notifyScheduleEmailChanged(true)
                    result
                }
            } catch (e : NFErrorException) {
                LogTimber.wtf(e)
                throw MessagingException("Failed to schedule send mail", e)
            }

        } finally {
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
