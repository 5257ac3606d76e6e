/*
 * Converts between the mail library's messages and parts and the stored message and attachment
 * entities. The entity fields are copied from the envelope and flags of a server message. Outgoing
 * messages are built for a stored message, a note or a signature, and attachment rows are made for
 * MIME parts. Lookups go through the DomainFactory's repositories and file manager.
 */
package com.brivirix.hd3.data.message

import android.content.Context
import com.brivirix.hd3.api.imap.store.ImapFolder
import com.brivirix.hd3.api.imap.transport.SmtpSender
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.LocalNote
import com.brivirix.hd3.domain.model.MimeHeaderItem
import com.brivirix.hd3.domain.model.signature.SignatureContentData
import com.brivirix.hd3.domain.utils.MimeTable
import com.brivirix.hd3.domain.utils.mime.MimeBodyPart
import com.brivirix.hd3.domain.utils.mime.MimeHeader
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.MimeMultipart
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.TempFileBody
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.utils.mime.mail.Flag
import com.brivirix.hd3.domain.utils.mime.mail.Message
import com.brivirix.hd3.domain.utils.mime.mail.Part
import java.util.Date
import java.util.UUID

/**
 * Conversions between the mail library's messages and parts and the stored messages and attachments.
 */
class LegacyConversions(private val domainFactory: DomainFactory) {

    /** A stored message as the MIME message appended to a server folder. */
    fun makeMessage(context: Context, messageRow: MessageEntity): Message {
        // The account is looked up by the message's accountKey, and building is left to
        // SmtpSender.createMessage.
        val account = domainFactory.accountRepository.getAccount(messageRow.accountKey)
        return SmtpSender.createMessage(domainFactory, account, messageRow, null, null, true)
    }

    /** A note as the RFC 822 message that IMAP servers keep notes in (the Apple Notes form). */
    fun makeNote(note: LocalNote, account: AccountEntity): Message {
        val message = MimeMessage()
        message.from = arrayOf(Address(account.emailAddress, account.senderName))
        message.subject = note.subject ?: ""
        // A lastModified of zero or less is replaced by the current time.
        message.sentDate = Date(if (note.lastModified > 0) note.lastModified else System.currentTimeMillis())
        message.setHeader("X-Uniform-Type-Identifier", "com.apple.mail-note")
        // A note without a serverId gets a new uppercase random UUID on every call.
        message.setHeader("X-Universally-Unique-Identifier", note.serverId ?: UUID.randomUUID().toString().uppercase())
        message.setHeader("MIME-Version", "1.0")
        message.setHeader("Content-Type", "text/html; charset=utf-8")
        message.setHeader("Content-Transfer-Encoding", "quoted-printable")
        // A null body becomes an empty body, and its text is encoded as UTF-8.
        message.body = TempFileBody.create((note.body ?: "").byteInputStream(Charsets.UTF_8), null)
        return message
    }

    /** The header text and the ids of a message header, or null without one. */
    @Throws(MessagingException::class)
    fun getMessageHeader(header: MimeHeader?): MimeHeaderItem? {
        // A null or empty header gives null.
        if (header == null || header.size == 0) return null
        return MimeHeaderItem(header.writeToString(), MimeMessage.getMessageId(header), header.inReplyTo, header.references)
    }

    /**
     * Copies a server message's envelope and flags into a stored message: addresses, subject, dates,
     * uid, Message-ID, read, favorite, replied and forwarded.
     */
    @Throws(MessagingException::class)
    fun updateMessageFields(localMessage: MessageEntity, message: Message, messageWithBody: Message, accountId: Long, mailbox: MailboxEntity) {
        val from = message.from
        val sent = message.sentDate
        val internal = message.internalDate
        localMessage.accountKey = accountId
        localMessage.mailboxKey = mailbox.id
        // serverId and uid both take the server's uid.
        localMessage.serverId = message.uid
        localMessage.uid = message.uid
        // A null subject keeps the stored subject.
        message.subject?.let { localMessage.subject = it }
        // Only the first sender fills the address fields. The display name falls back to the
        // address, and the domain is "" without an '@' and null without an address.
        if (!from.isNullOrEmpty()) {
            localMessage.from = Address.pack(from)
            localMessage.fromAddress = from[0].address
            localMessage.displayName = from[0].personal ?: from[0].address
            localMessage.fromDomain = from[0].address?.substringAfter('@', "")
        }
        localMessage.to = Address.pack(message.getRecipients(Message.RecipientType.TO))
        localMessage.cc = Address.pack(message.getRecipients(Message.RecipientType.CC))
        localMessage.bcc = Address.pack(message.getRecipients(Message.RecipientType.BCC))
        localMessage.replyTo = Address.pack(message.replyTo)
        // displayTo mirrors the packed To list.
        localMessage.displayTo = localMessage.to
        if (sent != null) localMessage.senderTimeStamp = sent.time
        // The internal date wins over the sent date; with neither, the stored timeStamp stays.
        when {
            internal != null -> localMessage.timeStamp = internal.time
            sent != null -> localMessage.timeStamp = sent.time
        }
        if (internal != null) localMessage.serverTimeStamp = internal.time
        // A blank Message-ID keeps the stored ids; otherwise the trimmed id fills both.
        message.messageId?.takeIf { it.isNotBlank() }?.let {
            localMessage.messageId = it.trim()
            localMessage.serverMessageId = it.trim()
        }
        // The size is updated only when the body-bearing message reports a positive size.
        if (messageWithBody.size > 0) localMessage.rfc822size = messageWithBody.size.toLong()
        // SEEN sets both read and seen.
        localMessage.flagRead = message.isSet(Flag.SEEN)
        localMessage.flagSeen = message.isSet(Flag.SEEN)
        localMessage.flagFavorite = if (message.isSet(Flag.FLAGGED)) 1 else 0
        // The two bits are cleared and then set from the server flags, so a flag removed on the
        // server clears here too. For example, 0x40001 without ANSWERED becomes 0x1. Other bits
        // stay.
        var flags = localMessage.flags and (FLAG_REPLIED_TO or FLAG_FORWARDED).inv()
        if (message.isSet(Flag.ANSWERED)) flags = flags or FLAG_REPLIED_TO
        if (message.isSet(Flag.FORWARD)) flags = flags or FLAG_FORWARDED
        localMessage.flags = flags
    }

    companion object {
        private const val FLAG_REPLIED_TO = 0x40000
        private const val FLAG_FORWARDED = 0x80000

        /**
         * A signature as a MIME message: its HTML, and each of its images as an inline part that the
         * HTML names by Content-ID.
         */
        @JvmStatic
        fun makeMessage(domainFactory: DomainFactory, context: Context, content: SignatureContentData): Message {
            val message = MimeMessage()
            message.setHeader("MIME-Version", "1.0")
            val html = MimeBodyPart(TempFileBody.create(content.html.byteInputStream(Charsets.UTF_8), null), "text/html; charset=utf-8")
            html.setHeader("Content-Transfer-Encoding", "quoted-printable")
            // The HTML and the images go in one multipart/related body, so the HTML can reference
            // the images by Content-ID.
            val related = MimeMultipart().apply { subType = "related" }
            related.addBodyPart(html)
            content.imageFiles.forEach { image ->
                val data = image.uri?.let { domainFactory.fileManager.openInputStream(it) } ?: return@forEach
                // The stream is closed once its bytes are copied, and the type is inferred from
                // the file name.
                val part = MimeBodyPart(data.use { TempFileBody.create(it, null) }, MimeTable.inferMimeType(image.fileName, null))
                part.setHeader("Content-Disposition", "inline; filename=\"${image.fileName}\"")
                // The Content-ID is the image's contentId, or its file name when that is null, in
                // angle brackets.
                part.setHeader("Content-ID", "<${image.contentId ?: image.fileName}>")
                part.setHeader("Content-Transfer-Encoding", "base64")
                related.addBodyPart(part)
            }
            message.body = related
            return message
        }

        /** An attachment row for a part: its name, type, size, Content-ID, encoding and IMAP section. */
        @JvmStatic
        @Throws(MessagingException::class)
        fun mimePartToAttachment(domainFactory: DomainFactory, part: Part): AttachmentEntity {
            val attachment = domainFactory.attachmentRepository.createEmptyAttachment()
            val disposition = MimeUtility.unfoldAndDecode(part.disposition)
            val contentType = MimeUtility.unfoldAndDecode(part.contentType)
            // The disposition's filename wins over the Content-Type's name.
            var name = MimeUtility.getHeaderParameter(disposition, "filename")
                ?: MimeUtility.getHeaderParameter(contentType, "name")
            // An embedded message without a name is named after its subject; for example, a null
            // subject gives "message.eml".
            if (name == null && part is MimeMessage) name = (part.subject ?: "message") + ".eml"
            // A numeric size parameter in the disposition wins over the part's own size.
            val size = MimeUtility.getHeaderParameter(disposition, "size")?.toLongOrNull()
            attachment.fileName = name
            // Embedded messages are always message/rfc822; other types are inferred from the name
            // and the part's type.
            attachment.mimeType = if (part is MimeMessage) "message/rfc822" else MimeTable.inferMimeType(name, part.mimeType)
            attachment.size = size ?: part.size.toLong()
            attachment.contentId = part.contentId
            // The first value of the ImapFolder.STORE_DATA header, if any, becomes the location.
            attachment.location = part.getHeader(ImapFolder.STORE_DATA)?.firstOrNull()
            attachment.encoding = part.getHeader("Content-Transfer-Encoding")?.firstOrNull()
            // The part itself is kept on the row.
            attachment.part = part
            return attachment
        }
    }
}
