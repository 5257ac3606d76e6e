/*
 * Reads raw MIME (EML) streams and turns them into HTML bodies, headers, calendar data and stored
 * message fields, and also builds MIME output for notes and signatures. Most parsing entry points
 * set up an EmlParser with attachment and inline saving switches, parse once, and fall back to
 * parseEml when the parser yields no body. They then read the source again through
 * getMessageHeaderInternal to get the headers. parseEml and getMessageHeaderInternal close the
 * stream they are given, so each extra pass calls file.newBufferedInputStream() or reads
 * bodyData.bodyStream again. MimeMessage temp bodies are tagged with a suffix, and the matching
 * fileManager.clearImapTempFiles call runs in a finally block.
 */
package com.brivirix.hd3.data.manager

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.google.android.mail.common.base.Strings
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.EOLConvertingOutputStream
import com.brivirix.hd3.data.eml.EmlParser
import com.brivirix.hd3.data.message.ConversionUtilities
import com.brivirix.hd3.data.message.LegacyConversions
import com.brivirix.hd3.data.text.TextUtilities
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.manager.ComplianceManager
import com.brivirix.hd3.domain.manager.EmlManager
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.meeting.MeetingResponseParser
import com.brivirix.hd3.domain.message.HtmlSanitizer
import com.brivirix.hd3.domain.model.BodyData
import com.brivirix.hd3.domain.model.LocalNote
import com.brivirix.hd3.domain.model.MeetingRequest
import com.brivirix.hd3.domain.model.MessageBody
import com.brivirix.hd3.domain.model.PrimaryMessageId
import com.brivirix.hd3.domain.model.ServerType
import com.brivirix.hd3.domain.model.signature.SignatureContentData
import com.brivirix.hd3.domain.model.signature.SignatureImageFile
import com.brivirix.hd3.domain.model.signature.SignatureMimeData
import com.brivirix.hd3.domain.model.smime.DecryptedMessageData
import com.brivirix.hd3.domain.platform.IEmlEmail
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.utils.HtmlToTextConverter
import com.brivirix.hd3.domain.utils.mime.MimeHeader
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.mail.Part
import com.brivirix.hd3.utils.PackedString
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.apache.commons.io.IOUtils
import org.w3c.www.mime.MimeParserException
import org.w3c.www.mime.MimeTypeFormatException

/**
 * Implements EmlManager on top of EmlParser and MimeMessage. The repositories receive rebuilt
 * inline attachments, bodies and message fields, fileManager owns temp and cache files, and
 * domainFactory creates MIME messages and classification repositories.
 */
class EmlManagerImpl(
        private val context: Context,
        private val messageRepo: MessageRepository,
        private val attachmentRepo: AttachmentRepository,
        private val fileManager: FileManager,
        private val complianceManager: ComplianceManager,
        private val domainFactory: DomainFactory) : EmlManager {

    /**
     * Delegates to parseEml, so the stream is always closed and any parse failure yields ""
     * instead of an exception.
     */
    override fun getHtml(mimeData: BufferedInputStream): String {
        return parseEml(mimeData)
    }

    /**
     * Splits the message into viewable and attachment parts and prefers the HTML content. When the
     * HTML is null or empty, it converts the plain text to HTML. The message is not closed or
     * modified here.
     */
    override fun getHtml(message: MimeMessage): String {
        val viewables = ArrayList<Part>()
        val attachments = ArrayList<Part>()
        MimeUtility.collectParts(message, viewables, attachments)
        val data = ConversionUtilities.parseBodyFields(viewables)

        return if (!data.htmlContent.isNullOrEmpty()) {
            data.htmlContent
        } else {
            Strings.textToHtml(data.textContent)
        }
    }

    /**
     * Can read the file up to three times: once with EmlParser, once through parseEml if the
     * parser gave no body, and once for the headers. The first stream is closed by use and the
     * others by the helpers.
     */
    override fun emlRebuildParser(file: IFile, accountId: Long, itemId: Long): MessageBody {
        file.newBufferedInputStream().use { mimeIs ->
            val parser = EmlParser.createEmlWithRebuildAttachments(context, accountId, itemId, false, domainFactory)
            // Attachments are not saved, but inline parts are, so the inline attachment list below
            // can be rebuilt in the repository.
            parser.enableAttachmentSave(false)
            parser.enableInlineSave(true)
            parser.parse(mimeIs)
            val mail = parser.result
            var html: String? = mail?.body
            val sensitivity = mail?.sensitivity ?: 0
            val serverInReplyTo = mail?.inReplyTo

            // Falls back to plain MIME part collection when the parser result is missing or has an
            // empty body.
            if (TextUtils.isEmpty(html)) {
                html = parseEml(file.newBufferedInputStream())
            }

            val attrs = mail?.inlineAttachments
            // Inline attachments are rebuilt and the message's attachment flag is reset only when
            // the parser reported at least one inline part.
            if (attrs != null && attrs.isNotEmpty()) {
                attachmentRepo.rebuildDuplicatedInline(attrs)
                attachmentRepo.resetAttachmentFlagOfMessage(itemId)
            }

            var rawMessageId = ""
            var rawMessageHeader = ""
            var references = ""

            // Headers come from a separate pass over a fresh stream, because the earlier streams
            // are already consumed and closed.
            val messageHeader = getMessageHeader(file.newBufferedInputStream())
            if (messageHeader != null) {
                val rfcMessageId = MimeMessage.getMessageId(messageHeader)
                if (!TextUtils.isEmpty(rfcMessageId)) {
                    // The trim predicate removes every char up to and including space at both
                    // ends, so tabs and CR/LF left over from header folding are stripped too.
                    rawMessageId = rfcMessageId.trim { it <= ' ' }
                }
                rawMessageHeader = messageHeader.writeToString()
                references = messageHeader.references ?: ""
            }

            // The snippet is computed from the final HTML, which may be the fallback output from
            // parseEml.
            val snippet = messageRepo.getSnippet(null, html)

            // The MessageBody arguments are positional: text body null, then html, then
            // sensitivity (0 if there is no result), message id, serialized header, In-Reply-To,
            // references ("" when absent) and snippet.
            return MessageBody(
                    null,
                    html,
                    null,
                    null,
                    null,
                    sensitivity,
                    rawMessageId,
                    rawMessageHeader,
                    serverInReplyTo,
                    references,
                    null,
                    snippet)
        }
    }

    /**
     * Parses without saving attachments or inline parts and with item id -1L. It returns the
     * parser result, which may be null. The stream is not closed here.
     */
    override fun parse(context: Context?, accountId: Long, serverType: String, version: Double, mimeIo: BufferedInputStream?): IEmlEmail? {
        val parser: EmlParser
        val allowInline = true

        if (!ServerType.isIBMNotesTraveler(serverType) && !(12.0 > version)) {
        }

        parser = EmlParser.createEmlWithRebuildAttachments(context, accountId, -1L, false, domainFactory)
        parser.enableAttachmentSave(false)
        parser.enableInlineSave(false)
        parser.parse(mimeIo)
        return parser.result
    }

    /**
     * Returns null when the stream cannot be parsed into a MimeMessage, and closes the stream in
     * every case.
     */
    override fun getMessageHeader(mimeData: BufferedInputStream): MimeHeader? {
        return getMessageHeaderInternal(mimeData)
    }

    /**
     * Throws NullPointerException when mimeData is null. The string is encoded with Kotlin's
     * default UTF-8 before parsing, and the result is the parsed iCalendar text, or null when
     * there is no result.
     */
    override fun icalParser(mimeData: String?, accountId: Long, itemRawId: Long): String? {
        val mimeIo = BufferedInputStream(ByteArrayInputStream(mimeData!!.toByteArray()))
        mimeIo.use {
            val parser = EmlParser.createEml(context, accountId, itemRawId, false, domainFactory)
            parser.enableAttachmentSave(false)
            parser.parse(mimeIo)
            val mail = parser.result
            return mail?.iCalendar
        }
    }

    /**
     * On success this returns mail?.iCalendar, even when that is null. Only when an exception is
     * caught does it return dataString, which is "" if the failure came before the body was read,
     * or otherwise the body or parseEml HTML.
     */
    override fun getICalendarFromMIME(accountId: Long, bodyData: BodyData): String? {
        val mimeIo = bodyData.bodyStream
        var dataString: String? = ""
        try {
            val parser = EmlParser.createEml(context, accountId, -1, false, domainFactory)
            parser.enableAttachmentSave(false)

            parser.parse(mimeIo)

            val mail = parser.result
            dataString = mail?.body

            // Reads bodyData.bodyStream again for the fallback. parseEml closes whatever stream it
            // receives.
            if (TextUtils.isEmpty(dataString)) {
                dataString = parseEml(bodyData.bodyStream)
            }

            return mail?.iCalendar

        } catch (e: Exception) {
            e.printStackTrace()
            LogTimber.tag(TAG).wtf(e, "MIME Parsing error.\n ")
        } finally {
            // Closes the stream captured at the start. An IOException on close is only printed and
            // does not change the returned value.
            try {
                mimeIo.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return dataString
    }

    /**
     * Returns false for null input or any parse exception. Otherwise it returns the parser's own
     * isHasHtmlOrText result after reading the closed-by-use stream.
     */
    override fun isHasHtmlOrText(input: InputStream?): Boolean {
        val parser = EmlParser.createEml(context, -1, -1, false, domainFactory)
        try {
            if (input != null) {
                input.use {
                    parser.parse(input)
                    return parser.isHasHtmlOrText
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Builds a MessageBody from a stored MIME body. It parses once, may re-read the body for
     * fallback HTML, headers and meeting data, and on any exception still returns the text and
     * HTML collected so far.
     */
    override fun emlParser(accountId: Long, messageId: Long, serverType: String, remoteDraft: Boolean, meetingResponseParser: MeetingResponseParser, mimeData: BodyData, disallowAttachment: Boolean): MessageBody? {
        val mimeIo = mimeData.bodyStream
        var htmlString: String? = ""
        var textString: String? = ""
        try {
            val parser: EmlParser
            val allowInline = true


            if (!ServerType.isIBMNotesTraveler(serverType)) {

            }

            parser = EmlParser.createEmlWithRebuildAttachments(context, accountId, messageId, false, domainFactory)
            parser.enableAttachmentSave(false)
            // Inline saving is turned on only for messages that are not remote drafts.
            if (!remoteDraft) {

                parser.enableInlineSave(allowInline)

            }


            // Inline image references in the body are left as they are.
            parser.enableReplaceInlineImage(false)

            // This comes after the remote-draft switch so that disallowAttachment always wins:
            // with disallowAttachment true, inline saving ends up off whatever remoteDraft is.
            if (disallowAttachment) {
                parser.enableInlineSave(false)
            }

            parser.parse(mimeIo)

            val mail = parser.result
            htmlString = mail?.body
            textString = mail?.textBody

            // When the parser gives no HTML, plain MIME collection of a re-read body stream
            // supplies it. The text body keeps the parser's value.
            if (TextUtils.isEmpty(htmlString)) {
                htmlString = parseEml(mimeData.bodyStream)
            }


            // Set to 1 in the successful result. The fallback result at the end passes null
            // instead.
            var bodyLoaded = 1

            if (!ServerType.isIBMNotesTraveler(serverType)) {
            }

            var rfcMessageId: String? = null

            var messageHeaderString: String? = null
            var references = ""
            // Headers come from another read of bodyData.bodyStream, and getMessageHeaderInternal
            // closes that stream.
            val messageHeader = getMessageHeader(mimeData.bodyStream)
            if (messageHeader != null) {
                rfcMessageId = MimeMessage.getMessageId(messageHeader)
                if (!TextUtils.isEmpty(rfcMessageId)) {
                    rfcMessageId = rfcMessageId?.trim { it <= ' ' }
                }
                references = messageHeader.references ?: ""
                messageHeaderString = messageHeader.writeToString()
            }

            var meetingRequest: MeetingRequest? = null

            // Both masks together equal 0x1fc, so for example flags 0x4 skips meeting parsing and
            // flags 0x200 allows it. A message missing from the repository also skips it.
            val message = messageRepo.getMessage(messageId)
            // meeting data is only parsed when none of these flag bits are set
            if (message != null && (message.flags and 0xc) == 0 && (message.flags and 0x1f8) == 0) {
                val data = meetingResponseParser.parseMeetingMail(mimeData.bodyStream)
                // A MeetingRequest is built only when the parser returns a pair whose first value
                // is non-empty. The second value is passed through unchanged.
                if (data != null && !TextUtils.isEmpty(data.first)) {
                    meetingRequest = MeetingRequest(null, PackedString(data.first!!), data.second)
                }
            }

            // sensitivity defaults to 0 and In-Reply-To to null when the parser produced no
            // result.
            return MessageBody(
                    textString,
                    htmlString,
                    meetingRequest,
                    null,
                    null,
                    mail?.sensitivity ?: 0,
                    rfcMessageId,
                    messageHeaderString,
                    mail?.inReplyTo,
                    references,
                    bodyLoaded,
                    null)

        } catch (e: Exception) {

            // The error is logged, then one more attempt fills htmlString from a fresh stream if
            // it is still empty. A failure there is only logged.
            e.printStackTrace()
            LogTimber.tag(TAG).wtf(e, "MIME Parsing error.\n ")

            try {
                if (TextUtils.isEmpty(htmlString)) {
                    htmlString = parseEml(mimeData.bodyStream)
                }
            } catch (ignore: Exception) {
                LogTimber.tag(TAG).w("MIME Parsing error : parseEml error")
                e.printStackTrace()
            }

        } finally {
            // The finally block closes only the stream taken at the start. The other streams are
            // closed by the helpers that read them.
            try {
                mimeIo.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // The fallback result keeps only textString and htmlString. Sensitivity is 0 and every
        // other field is null.
        return MessageBody(textString, htmlString,
                null, null, null, 0, null, null, null, null, null, null
        )
    }


    /**
     * Decrypts and parses an S/MIME file into DecryptedMessageData. Any Exception or
     * OutOfMemoryError yields null, and the file is deleted in every outcome, including success.
     */
    override fun encryptParser(file: IFile?, message: MessageEntity, allView: Boolean, bodyEncrypted: Boolean, policy: PolicyEntity?): DecryptedMessageData? {
        var mimeIs: BufferedInputStream? = null
        return try {
            mimeIs = file!!.newBufferedInputStream()
            val allowInline = true

            val parser = EmlParser.createSMIME(context, message.accountKey, message, false, true, false, domainFactory)

            // Attachments and inline parts are saved by default.
            parser.enableAttachmentSave(true)
            parser.enableInlineSave(allowInline)

            // A policy that forbids attachments turns off both kinds of saving before parsing.
            if (policy != null && policy.dontAllowAttachments) {
                parser.enableAttachmentSave(false)
                parser.enableInlineSave(false)
            }

            parser.parse(mimeIs)

            val mail = parser.result
            // A null parser result throws here, and the catch below turns that into a null return.
            var html = mail!!.body
            if (TextUtils.isEmpty(html)) {
                html = parseEml(file.newBufferedInputStream())
            }
            // Both the parser body and the fallback HTML go through the sanitizer before any
            // length check.
            html = HtmlSanitizer.sanitizeHtml(html, true)

            // The body is capped at 1048576 chars when allView is true and at 122880 otherwise.
            val max = if (allView) 1048576 else 122880

            val builder = DecryptedMessageData.Builder()

            // For example, with allView false a 200000-char body keeps only its first 122880
            // chars. Null or empty bodies skip the cut.
            if (!TextUtils.isEmpty(html) && html!!.length > max) {
                html = html.substring(0, max)
            }
            builder.setSensitivity(mail.sensitivity)
            builder.setServerMessageId(mail.messageId)
            builder.setInReplyTo(mail.inReplyTo)
            // Null HTML becomes "", so both body setters below always get a non-null string.
            if (html == null) {
                html = ""
            }

            // The HTML is encrypted through fileManager when bodyEncrypted is set. The same flag
            // later chooses encryptedBuild over build.
            if (bodyEncrypted) {
                builder.setEncryptedHtmlBody(fileManager, html)
            } else {
                builder.setHtmlBody(html)
            }

            builder.setAttachment(mail.attachmentCount > 0)
            // True whenever the inline count is at least the attachment count, including 0 >= 0
            // for a message with no attachments at all.
            builder.setInlineAttachment(mail.inlineAttachmentCount >= mail.attachmentCount)

            // The headers come from one more read of the file before the finally block deletes it.
            // A classification is set only when a non-empty one is found.
            val messageHeader = getMessageHeader(file.newBufferedInputStream())
            if (messageHeader != null) {
                val repo = domainFactory.getOrCreateClassificationRepository(false)
                val classification = repo.retrieveClassificationId(message.subject, html, messageHeader)
                if (!TextUtils.isEmpty(classification)) {
                    builder.setClassification(classification)
                }
            }

            if (bodyEncrypted) builder.encryptedBuild(fileManager) else builder.build()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (oom: OutOfMemoryError) {
            oom.printStackTrace()
            null
        }
        finally {
            if (mimeIs != null) {
                try {
                    mimeIs.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            // Deletion happens after every read, whether parsing succeeded or not.
            file?.delete()
        }
    }

    /**
     * Decrypts and parses an S/MIME message and writes the body, snippet, flags and ids straight
     * to messageRepo. Only IOException, MimeTypeFormatException and MimeParserException are
     * caught. Other exceptions propagate after the stream is closed.
     */
    override fun smimeParser(message: MessageEntity, file: IFile, policy: PolicyEntity?) {
        var mimeIo: InputStream? = null
        val messageCV = ContentValues()
        try {
            mimeIo = file.newBufferedInputStream()
            val allowInline = true

            // compliance information.
            val requestEncryption = domainFactory.complianceManager.needInAppEncryption()

            // The compliance result is passed to the parser along with the message entity.
            val parser = EmlParser.createSMIME(context, message.accountKey, message, true, requestEncryption, true, domainFactory)

            parser.enableAttachmentSave(true)
            parser.enableInlineSave(allowInline)

            if (policy != null && policy.dontAllowAttachments) {
                parser.enableAttachmentSave(false)
                parser.enableInlineSave(false)
            }

            parser.parse(mimeIo)

            val mail = parser.result
            val cv = ContentValues()
            var html = mail?.body
            val inlineAttachmentCount = mail?.inlineAttachmentCount ?: 0
            val attachmentCount = mail?.attachmentCount ?: 0
            // When the parser has no body, plain MIME collection of the file supplies the HTML,
            // which is then sanitized like the parser body.
            if (TextUtils.isEmpty(html)) {
                html = parseEml(file.newBufferedInputStream())
            }
            html = HtmlSanitizer.sanitizeHtml(html, true)
            val textContent = null
            val htmlContent = html
            // The same HTML is also stored as reply HTML only for remote drafts.
            val htmlReply = if (message.isRemoteDraft()) html else null

            // The body is written before the full-text index update, so the index update runs
            // after the new body is stored.
            messageRepo.updateBody(message.id, htmlContent, htmlReply, textContent)
            messageRepo.updateMessageFts(1, message.id)

            // Update snippet
            var textBody = mail?.textBody ?: ""
            // When the parser has no text body, plain text is derived from the sanitized HTML for
            // the snippet.
            if (TextUtils.isEmpty(textBody) && !TextUtils.isEmpty(html)) {
                textBody = HtmlToTextConverter.convertHtmlToPlainText(html)
            }

            var snippet = message.snippet

            // An empty text body keeps the message's existing snippet.
            if (!TextUtils.isEmpty(textBody)) {
                try {
                    snippet = TextUtilities.conversationSnippet(textBody, null)
                } catch (e: Exception) {
                    // safe mode
                    snippet = TextUtilities.makeSnippetFromPlainText(textBody)
                    e.printStackTrace()
                }
            }

            val hasAttachments = attachmentCount > 0

            // Same rule as encryptParser: true when the inline count is at least the attachment
            // count, including 0 >= 0.
            val hasInlineAttachments = inlineAttachmentCount >= attachmentCount
            // This mutates the caller's MessageEntity. When bit 0x400000 is set, it is cleared and
            // 0x200000 is set, so flags 0x400001 become 0x200001. Other flags are left unchanged.
            if ((message.flags and 0x400000) != 0) {
                message.flags = message.flags and 0x400000.inv()
                message.flags = message.flags or 0x200000
            }

            val flags = message.flags
            val sensitivity = mail?.sensitivity ?: 0
            val serverMessageId = mail?.messageId
            val serverInReplyTo = mail?.inReplyTo
            val bodyLoaded = 1

            // Classification and primary id start from the stored values and change only when the
            // headers can be read.
            var classificationInfo: String? = message.classification
            var primaryMessageId = message.primaryMessageId

            val messageHeader = getMessageHeader(file.newBufferedInputStream())
            if (messageHeader != null) {
                val repo = domainFactory.getOrCreateClassificationRepository(false)
                val classification = repo.retrieveClassificationId(message.subject, html, messageHeader)
                if (!TextUtils.isEmpty(classification)) {
                    classificationInfo = classification
                }

                // When create returns null, primaryMessageId becomes null rather than keeping the
                // stored value.
                val messageIdReference = PrimaryMessageId.create(serverMessageId, serverInReplyTo, messageHeader.references)
                primaryMessageId = messageIdReference?.primaryId
            }

            // A single positional update keyed by message.id writes all derived fields, with
            // bodyLoaded set to 1.
            messageRepo.updateMessage(
                    snippet,
                    hasAttachments,
                    hasInlineAttachments,
                    flags,
                    sensitivity,
                    serverMessageId,
                    serverInReplyTo,
                    bodyLoaded,
                    classificationInfo,
                    primaryMessageId,
                    message.id
            )
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: MimeTypeFormatException) {
            e.printStackTrace()
        } catch (e: MimeParserException) {
            e.printStackTrace()
        } finally {
            // Close failures are ignored on purpose, because the message was already updated or
            // the error was already printed.
            try {
                mimeIo?.close()
            } catch (ignore: IOException) {
            }

        }
    }

    /**
     * Each character in RESERVED_CHARS becomes an underscore, so "a:b?c.eml" becomes "a_b_c.eml".
     * An empty name comes back empty.
     */
    override fun getSafeFileName(filename: String): String {
        var filename = filename
        for (c in RESERVED_CHARS) {
            filename = filename.replace(c, '_')
        }
        return filename
    }

    /**
     * Builds a MIME message from the note and writes it with end-of-line conversion into a cache
     * temp file that the caller receives and owns. The flush before close pushes the converted
     * bytes out before the file is returned.
     */
    override fun createRfc822String(account: AccountEntity, note: LocalNote): IFile {
        val legacyConversation = LegacyConversions(domainFactory)
        val message = legacyConversation.makeNote(note, account)
        val tempOut = fileManager.createCacheTempFile("note_add", ".tmp")

        val output = tempOut.newBufferedOutputStream()
        val eolOut = EOLConvertingOutputStream(output)
        message.writeTo(eolOut)
        eolOut.flush()
        eolOut.close()
        return tempOut
    }

    /**
     * Turns the signature into a MIME message and returns its text. ByteArrayOutputStream.toString
     * decodes the bytes with the platform default charset.
     */
    override fun convertSignatureContentDataTo(content: SignatureContentData): SignatureMimeData {
        val message = LegacyConversions.makeMessage(domainFactory, context, content)
        val output = ByteArrayOutputStream()
        output.use {
            message.writeTo(it)
        }
        val s = output.toString()
        return SignatureMimeData(s)
    }

    /**
     * Parses signature MIME text back into HTML plus image files. Every viewable or attachment
     * part with a non-blank Content-ID is copied into its own cache temp file and returned by file
     * Uri.
     */
    override fun convertMimeStringTo(mimeData: SignatureMimeData): SignatureContentData {
        val domainFactory = domainFactory
        val mimeMessage = domainFactory.createMimeMessage(mimeData.content.byteInputStream())
        val suffixKey = "mimeData"
        mimeMessage.setTempBodySuffix(suffixKey)
        val viewables = ArrayList<Part>()
        val attachments = ArrayList<Part>()
        val imageFiles = ArrayList<SignatureImageFile>()
        try {
            MimeUtility.collectParts(mimeMessage, viewables, attachments)
            val data = ConversionUtilities.parseBodyFields(viewables)
            val inlineAttachments = ArrayList<Part>()
            inlineAttachments.addAll(viewables.filter { !it.contentId.isNullOrBlank() })
            inlineAttachments.addAll(attachments.filter { !it.contentId.isNullOrBlank() })

            for (attachmentPart in inlineAttachments) {
                val attachment = LegacyConversions.mimePartToAttachment(domainFactory, attachmentPart)
                // A part with no file name is stored as "unknown.png", and a missing Content-ID
                // becomes "".
                val fileName = attachment.fileName ?: "unknown.png"
                val file = File.createTempFile("temp_signature", ".tmp", fileManager.getCacheDir())
                file.outputStream().buffered().use {
                    IOUtils.copy(attachmentPart.body.inputStream, it)
                }
                imageFiles.add(SignatureImageFile(fileName, Uri.fromFile(file), attachment.contentId
                        ?: "", null, true))
            }

            return SignatureContentData(data.htmlContent, imageFiles)
        } finally {
            // Clears temp data tagged with the suffix set on the MimeMessage. The signature image
            // files created above are separate and are handed to the caller.
            fileManager.clearImapTempFiles(suffixKey)
        }
    }

    /**
     * Returns the Message-ID header of the stream, or "" when parsing fails. The stream is always
     * closed and the tagged temp data is cleared.
     */
    override fun parseEmlMessageId(inputStream: BufferedInputStream): String {
        var mimeMessage: MimeMessage? = null
        try {
            try {
                mimeMessage = MimeMessage(inputStream, complianceManager, fileManager)
                mimeMessage!!.setTempBodySuffix("eml-parser-message-id")
                return mimeMessage!!.messageId
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } finally {
            fileManager.clearImapTempFiles("eml-parser-message-id")
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    /**
     * Public fallback used by every parser path. It closes the given stream even on success and
     * turns any exception into "".
     */
    fun parseEml(mimeIs: BufferedInputStream): String {
        try {
            return internalParseEml(mimeIs)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                mimeIs.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return ""
    }

    /**
     * Creates a MimeMessage with secure temp bodies tagged "parse-eml". It prefers HTML content,
     * otherwise converts the text content to HTML, and clears the tagged temp data whatever the
     * outcome.
     */
    private fun internalParseEml(mimeIo: InputStream): String {
        var mimeMessage: MimeMessage? = null

        try {
            try {
                mimeMessage = domainFactory.createMimeMessage(mimeIo)
                mimeMessage.setTempBodyUseSecure(true)
                mimeMessage.setTempBodySuffix("parse-eml")

                val viewables = ArrayList<Part>()
                val attachments = ArrayList<Part>()
                MimeUtility.collectParts(mimeMessage, viewables, attachments)
                val data = ConversionUtilities.parseBodyFields(viewables)

                return if (!TextUtils.isEmpty(data.htmlContent)) {
                    data.htmlContent
                } else {
                    Strings.textToHtml(data.textContent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""

        } finally {
            fileManager.clearImapTempFiles("parse-eml")
        }
    }

    /**
     * Returns null for a null stream or a parse failure. The stream is closed and the
     * "mime-header" temp data is cleared before returning.
     */
    private fun getMessageHeaderInternal(mimeIo: BufferedInputStream?): MimeHeader? {

        if (mimeIo != null) {
            try {
                var mimeMessage: MimeMessage? = null
                try {
                    mimeMessage = domainFactory.createMimeMessage(mimeIo)
                    mimeMessage.setTempBodyUseSecure(true)
                    mimeMessage.setTempBodySuffix("mime-header")
                    // Only the header set is returned. The message's body temp data is removed by
                    // the finally block.
                    return mimeMessage!!.headers
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return null

            } finally {
                fileManager.clearImapTempFiles("mime-header")
                try {
                    mimeIo.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }
        return null
    }

    companion object {
        const val TAG = "EmlManagerImpl"
        /**
         * Characters replaced by getSafeFileName. The backslash and quote are escaped, so the set
         * also contains a single backslash and a double quote.
         */
        const val RESERVED_CHARS = "|\\?*<\":>+[]/'"
    }
}
