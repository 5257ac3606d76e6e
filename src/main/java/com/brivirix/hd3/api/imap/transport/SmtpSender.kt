/*
 * Sends stored messages over SMTP with Angus Mail and builds their MIME form. Construction fixes
 * the server, port, flags and credentials, taken from an external send-mail-as address when one is
 * given and otherwise from the account's outgoing host auth, and builds the session from them.
 * sendMessage writes the message to a temporary file, reads it back as a Jakarta MimeMessage,
 * opens the transport, sends and closes it again. createMessage is shared with Rfc822Output, so
 * any layout change shows in both.
 */
package com.brivirix.hd3.api.imap.transport

import android.content.Context
import com.brivirix.hd3.api.imap.MailSessions
import com.brivirix.hd3.api.imap.Sender
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.SendMailAs
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.utils.HtmlToTextConverter
import com.brivirix.hd3.domain.utils.MimeTable
import com.brivirix.hd3.domain.utils.mime.MimeBodyPart
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.MimeMultipart
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.utils.mime.mail.Body
import com.brivirix.hd3.domain.utils.mime.mail.Message
import jakarta.mail.Session
import jakarta.mail.Transport
import jakarta.mail.internet.InternetAddress
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Date
import java.util.UUID

/**
 * Sends messages over SMTP with Angus Mail: through the account's outgoing server, or through the
 * server of an external send-mail-as address.
 */
class SmtpSender(
    private val context: Context,
    private val domainFactory: DomainFactory,
    private val account: AccountEntity,
    private val external: SendMailAs.External?,
) : Sender() {
    /**
     * Set once in init from one of the two sources; the session built from them never changes for
     * this sender.
     */
    private val address: String?
    private val port: Int
    private val flags: Int
    private val user: String?
    private val password: String?
    private val session: Session
    private var transport: Transport? = null

    init {
        if (external != null) {
            address = external.serverAddress
            port = external.port
            // An external address always authenticates, whatever its security type.
            flags = external.securityType or HostAuthEntity.FLAG_AUTHENTICATE
            user = external.emailAddress
            password = external.password.value
        } else {
            // Construction fails when the account has no outgoing host auth.
            val hostAuth = domainFactory.accountRepository.getOrCreateHostAuthSend(account)
                ?: throw MessagingException("No outgoing server for " + account.displayName)
            address = hostAuth.address
            port = hostAuth.port
            flags = hostAuth.flags
            user = MailSessions.user(hostAuth)
            password = MailSessions.password(hostAuth)
        }
        session = MailSessions.session("smtp", address, port, flags)
    }

    @Synchronized
    override fun open() {
        // A connected transport is reused, and sendMessage calls open itself.
        if (transport?.isConnected == true) return
        try {
            val created = session.getTransport(MailSessions.protocol("smtp", flags))
            // Credentials are sent only when the flags ask for authentication; otherwise the
            // connection is made without them.
            if ((flags and HostAuthEntity.FLAG_AUTHENTICATE) != 0) created.connect(address, port, user, password)
            else created.connect(address, port, null, null)
            transport = created
        } catch (e: Exception) {
            throw MailSessions.convert(e)
        }
    }

    @Synchronized
    override fun close() {
        try {
            transport?.close()
        } catch (e: Exception) {
            // nothing left to close
        }
        transport = null
    }

    override fun isSendMailAs(): Boolean = external != null

    override fun sendMessage(messageId: Long) {
        val message = domainFactory.messageRepository.getMessage(messageId)
            ?: throw MessagingException("Message $messageId not found")
        val fileManager = domainFactory.fileManager
        val file = fileManager.createTempFile("smtp_", "tmp", fileManager.getCacheDir())
        try {
            // When sending as another address, the file carries that address as From along with
            // its reply-to. It is never given a Bcc header.
            generateRfc822(context, domainFactory, file, account, message, external?.emailAddress, external?.replyTo, false)
            // Example: To "a@x", empty Cc and Bcc "b@y" give envelope recipients [a@x, b@y], while
            // the headers show only a@x.
            val recipients = (Address.parse(message.to) + Address.parse(message.cc) + Address.parse(message.bcc))
                .map { InternetAddress(it.address) }
            // This check comes after the file is written, and the finally still deletes the file.
            if (recipients.isEmpty()) throw MessagingException("No recipients for message $messageId")
            // Read back through the session, so the bytes sent are exactly those written.
            val mime = file.newBufferedInputStream().use { jakarta.mail.internet.MimeMessage(session, it) }
            open()
            transport!!.sendMessage(mime, recipients.toTypedArray())
        } catch (e: MessagingException) {
            throw e
        } catch (e: Exception) {
            throw MailSessions.convert(e)
        } finally {
            file.delete()
            // Each message gets a sender of its own: the connection ends with the send.
            close()
        }
    }

    /** A body read from bytes, or from a source opened when it is written. */
    private class SourceBody(private val source: () -> InputStream?) : Body {
        /**
         * source is called anew on each read or write, so a body can be written more than once:
         * bytes are re-read and a file is reopened each time.
         */
        override fun getInputStream(): InputStream? = source()

        override fun writeTo(out: OutputStream, transferEncoding: String?) {
            // A null source writes nothing, and the stream is closed after each write.
            source()?.use { MimeUtility.writeEncoded(it, out, transferEncoding) }
        }
    }

    companion object {
        private fun textPart(text: String, mimeType: String): MimeBodyPart {
            // Text always goes out as UTF-8 with quoted-printable encoding.
            val bytes = text.toByteArray(Charsets.UTF_8)
            val part = MimeBodyPart(SourceBody { ByteArrayInputStream(bytes) }, "$mimeType; charset=utf-8")
            part.setHeader("Content-Transfer-Encoding", "quoted-printable")
            return part
        }

        private fun attachmentPart(domainFactory: DomainFactory, attachment: AttachmentEntity, inline: Boolean): MimeBodyPart {
            val name = attachment.fileName ?: "attachment"
            val mimeType = MimeTable.inferMimeType(name, attachment.mimeType)
            // Non-ASCII names are RFC 2047 encoded; ASCII names stay as they are.
            val encodedName = jakarta.mail.internet.MimeUtility.encodeText(name, "UTF-8", null)
            val part = MimeBodyPart(SourceBody {
                // Bytes held in memory come first; otherwise the part reads from contentUri, or
                // cachedFileUri when that is null, at the time it is written.
                attachment.contentBytes?.let { ByteArrayInputStream(it) }
                    ?: domainFactory.fileManager.getInputStream(attachment.contentUri ?: attachment.cachedFileUri)
            }, "$mimeType;\r\n name=\"$encodedName\"")
            part.setHeader("Content-Transfer-Encoding", "base64")
            part.setHeader("Content-Disposition", (if (inline) "inline" else "attachment") + ";\r\n filename=\"$encodedName\"")
            // The angle-bracketed Content-ID pairs with the cid: reference that made this part
            // inline.
            if (inline) part.setHeader("Content-ID", "<" + attachment.contentId + ">")
            return part
        }

        private fun wrap(body: Body): MimeBodyPart {
            val part = MimeBodyPart()
            part.body = body
            return part
        }

        /**
         * A stored message as a MIME message: its header, its text and HTML body, inline images and
         * attachments. fromAddress and replyTo, when given, stand in for the message's own; Bcc is
         * written only when sendBcc.
         */
        @JvmStatic
        fun createMessage(
            domainFactory: DomainFactory,
            account: AccountEntity?,
            message: MessageEntity,
            fromAddress: String?,
            replyTo: String?,
            sendBcc: Boolean,
        ): MimeMessage {
            val mime = MimeMessage()
            // An override gives one address with the account's sender name. Otherwise the stored
            // From is used, and when that parses to nothing, the account's own address.
            val from = if (fromAddress != null) arrayOf(Address(fromAddress, account?.senderName))
            else Address.parse(message.from).ifEmpty { arrayOf(Address(account?.emailAddress, account?.senderName)) }
            mime.from = from
            mime.setRecipients(Message.RecipientType.TO, Address.parse(message.to))
            mime.setRecipients(Message.RecipientType.CC, Address.parse(message.cc))
            if (sendBcc) mime.setRecipients(Message.RecipientType.BCC, Address.parse(message.bcc))
            mime.replyTo = Address.parse(replyTo ?: message.replyTo)
            mime.subject = message.subject ?: ""
            // A timestamp of zero or less counts as unset, so the current time is used.
            mime.sentDate = if (message.timeStamp > 0) Date(message.timeStamp) else Date()
            val messageId = message.messageId?.takeIf { it.isNotBlank() }
                ?: ("<" + UUID.randomUUID() + "@" + (from.firstOrNull()?.address?.substringAfter('@') ?: "localhost") + ">")
            mime.messageId = messageId
            (message.serverInReplyTo ?: message.sourceOrgMessageId)?.takeIf { it.isNotBlank() }?.let { mime.setHeader("In-Reply-To", it) }
            // Like In-Reply-To (serverInReplyTo first, else sourceOrgMessageId), References is
            // written only when it is not blank.
            message.messageReferences?.takeIf { it.isNotBlank() }?.let { mime.setHeader("References", it) }
            // Only "1" and "3" write an Importance header; any other priority writes none.
            when (message.priority) {
                "1" -> mime.setHeader("Importance", "high")
                "3" -> mime.setHeader("Importance", "low")
            }
            // Values 1 to 3 write a header; 0 or anything else writes none.
            when (message.sensitivity) {
                1 -> mime.setHeader("Sensitivity", "Personal")
                2 -> mime.setHeader("Sensitivity", "Private")
                3 -> mime.setHeader("Sensitivity", "Company-Confidential")
            }
            val sender = from.firstOrNull()?.address
            // Both headers go to the first From address. Example: flagsTracking 3 writes both; 2
            // writes only Disposition-Notification-To.
            if ((message.flagsTracking and 1) != 0 && sender != null) mime.setHeader("Return-Receipt-To", sender)
            if ((message.flagsTracking and 2) != 0 && sender != null) mime.setHeader("Disposition-Notification-To", sender)
            mime.setHeader("MIME-Version", "1.0")

            // The repository's HTML wins over the entity's. Text comes from the entity first, then
            // from the stored body when it is not empty, and last from converting the HTML.
            val html = domainFactory.messageRepository.getHtmlBody(message.id) ?: message.html
            val text = message.text ?: domainFactory.messageRepository.getBodyByMessageId(message.id)?.first?.ifEmpty { null }
                ?: HtmlToTextConverter.convertHtmlToPlainText(html)
            val alternative = MimeMultipart()
            alternative.subType = "alternative"
            alternative.addBodyPart(textPart(text, "text/plain"))
            if (!html.isNullOrEmpty()) alternative.addBodyPart(textPart(html, "text/html"))

            val attachments = message.attachments ?: domainFactory.attachmentRepository.getAttachmentList(message.id)
            // An attachment is inline only when the HTML mentions its cid:. One with a Content-ID
            // that the HTML never mentions goes out as a regular attachment.
            val inlines = attachments.filter { !it.contentId.isNullOrEmpty() && html?.contains("cid:" + it.contentId) == true }
            val regular = attachments - inlines.toSet()

            // Layers build outward. Example: one inline image and one PDF give
            // mixed(related(alternative, image), PDF), and with neither the alternative stands
            // alone.
            var content: Body = alternative
            if (inlines.isNotEmpty()) {
                val related = MimeMultipart()
                related.subType = "related"
                related.addBodyPart(wrap(content))
                inlines.forEach { related.addBodyPart(attachmentPart(domainFactory, it, true)) }
                content = related
            }
            if (regular.isNotEmpty()) {
                val mixed = MimeMultipart()
                mixed.subType = "mixed"
                mixed.addBodyPart(wrap(content))
                regular.forEach { mixed.addBodyPart(attachmentPart(domainFactory, it, false)) }
                content = mixed
            }
            mime.body = content
            return mime
        }

        /** Writes a stored message as RFC 822 to file (see [createMessage]). */
        @JvmStatic
        @Throws(MessagingException::class)
        fun generateRfc822(
            context: Context,
            domainFactory: DomainFactory,
            file: IFile,
            account: AccountEntity,
            message: MessageEntity,
            fromAddress: String?,
            replyTo: String?,
            sendBcc: Boolean,
        ) {
            // Errors while building pass through unconverted; only writing the file goes through
            // MailSessions.convert.
            val mime = createMessage(domainFactory, account, message, fromAddress, replyTo, sendBcc)
            try {
                file.newBufferedOutputStream().use { mime.writeTo(it) }
            } catch (e: Exception) {
                throw MailSessions.convert(e)
            }
        }
    }
}
